/*
 * Drives the account screens with Robolectric against the data service the app calls. Each test
 * logs in or registers through the real screens, then checks toasts, the cached profile, the saved
 * login flags and what the service returns for the account. Replies arrive asynchronously, so
 * after a click the tests poll with waitUntil or idle the main looper instead of asserting at
 * once. settle gives a request that must not go out time to show up. Accounts use their own acc_
 * names so that tests can share the service's data.
 */
package com.community.data;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.community.data.bean.my.VolunteerBean;
import com.community.data.ui.main.MainActivity;
import com.community.data.ui.main.fragment.OnlineFragment;
import com.community.data.ui.my.LoginActivity;
import com.community.data.ui.my.MyQuestionActivity;
import com.community.data.ui.my.OlineAnsewerDetailActivity;
import com.community.data.ui.my.OnlineAnswerActivity;
import com.community.data.ui.my.RegisterActivity;
import com.community.data.ui.my.UpdateUserActivity;
import com.community.data.ui.my.UserManageActivity;
import com.community.data.ui.my.VolunteerAnswerActivity;
import com.community.data.ui.my.VolunteerManageActivity;
import com.ftx.base.utils.ACache;
import com.ftx.base.utils.SharedPreferencesUtils;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login by role, register, the my tab's panels and links, editing a profile. */
public class AccountTest extends AppTestBase {

    @Test
    public void volunteerAndAdminLogInFromMyTabAndSeeTheirPanels() throws Exception {
        newVolunteer("acc_vol", "王五", "1 ,2 ");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View root = main.getWindow().getDecorView();
        tab(main, "个人中心");
        logIn(follow(main, LoginActivity.class), "志愿者", "acc_vol");
        // Cycling the activity through pause and resume lets the my tab redraw after LoginActivity
        // finishes, before the panel text is checked.
        controller.pause().resume();
        VolunteerBean bean = (VolunteerBean) ACache.get(main).getAsObject("USER_BEAN_V");
        // FLAG 1 marks a volunteer login, and USER_ID holds the cached volunteer's vid. The admin
        // case below expects FLAG 2 and id 1.
        assertEquals(1, SharedPreferencesUtils.getInt(main, "FLAG", -1));
        assertEquals(bean.getVid(), SharedPreferencesUtils.getInt(main, "USER_ID", 0));
        text(root, "姓名：王五");
        text(root, "性别：女");
        text(root, "手机号：13900000000");
        text(root, "个人简介：社区志愿者");
        assertOpens(main, text(root, "编辑个人信息"), UpdateUserActivity.class);
        assertOpens(main, text(root, "在线解答"), OnlineAnswerActivity.class);
        assertOpens(main, text(root, "我的解答"), VolunteerAnswerActivity.class);
        // online_text is expected to switch to the online tab. The loop below passes only if an
        // OnlineFragment is both present and visible.
        main.findViewById(R.id.online_text).performClick();
        // Idling the main looper lets the fragment transaction run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        boolean onlineShown = false;
        for (Fragment fragment : main.getFragmentManager().getFragments())
            onlineShown |= fragment instanceof OnlineFragment && fragment.isVisible();
        assertTrue(onlineShown);

        tab(main, "个人中心");
        text(root, "退出登录").performClick();
        // After 退出登录 the profile line must be gone and the 去登录 link must be clickable again.
        assertFalse(shows(root, "姓名：王五"));
        text(root, "去登录").performClick();
        logIn(follow(main, LoginActivity.class), "管理员", "admin");
        controller.pause().resume();
        assertEquals(2, SharedPreferencesUtils.getInt(main, "FLAG", -1));
        assertEquals(1, SharedPreferencesUtils.getInt(main, "USER_ID", 0));
        assertOpens(main, text(root, "用户管理"), UserManageActivity.class);
        assertOpens(main, text(root, "志愿者管理"), VolunteerManageActivity.class);
        text(root, "退出登录").performClick();
        assertFalse(shows(root, "用户管理"));
        text(root, "去登录");
    }

    @Test
    public void emptyLoginFieldsShowTheirToastsAndSendNothing() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // 管理员 is picked first, so the two checks below are those of the admin login.
        text(login.getWindow().getDecorView(), "管理员").performClick();
        set(login, R.id.password_text, "admin123");
        login.findViewById(R.id.login_text).performClick();
        assertEquals("请正确填写11位手机号码", latestToast());
        set(login, R.id.phone_text, "admin");
        set(login, R.id.password_text, " ");
        login.findViewById(R.id.login_text).performClick();
        // A single space counts as no password, so the phone "admin" passes while the password
        // check stops the login.
        assertEquals("请输入密码", latestToast());
        settle();
        // settle gives any stray request time to produce a third toast. Exactly two toasts and an
        // open activity show that both clicks stopped before sending.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(login.isFinishing());
    }

    @Test
    public void userAndVolunteerRegisterFromLoginAndCanLogIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, "个人中心");
        LoginActivity login = follow(main, LoginActivity.class);
        login.findViewById(R.id.register_text).performClick();
        RegisterActivity register = follow(login, RegisterActivity.class);
        text(register.getWindow().getDecorView(), "用户注册");
        fill(register, "acc_reg_user", "13800001111");
        set(register, R.id.age_edit, "41");
        set(register, R.id.job_edit, "会计");
        submit(register);
        // The login reply is expected to carry the saved fields in this exact order, with age as
        // the number 41 and not as text.
        assertTrue(call("user_login", "user_name", "acc_reg_user", "pass_word", "123456")
                .contains("\"uname\":\"周八\",\"sex\":\"男\",\"age\":41,\"tel\":\"13800001111\",\"job\":\"会计\""));

        // Choosing 志愿者 on the login screen makes the register link open the volunteer form.
        text(login.getWindow().getDecorView(), "志愿者").performClick();
        login.findViewById(R.id.register_text).performClick();
        register = follow(login, RegisterActivity.class);
        text(register.getWindow().getDecorView(), "志愿者注册");
        fill(register, "acc_reg_vol", "13900002222");
        set(register, R.id.content_edit, "法律咨询");
        LRecyclerView list = categories(register);
        // Ticking list positions 1 and 3 is expected to store categories 2 and 4, as the "2 ,4 "
        // check below shows. Position n stands for category n+1 among the five listed ones.
        tick(list, 1);
        tick(list, 3);
        popup().getContentView().findViewById(R.id.submit_text).performClick();
        // After submit the classify field reads 已选择 instead of listing the picks.
        assertEquals("已选择", ((TextView) register.findViewById(R.id.classify_text)).getText().toString());
        submit(register);
        logIn(login, "志愿者", "acc_reg_vol");
        VolunteerBean bean = (VolunteerBean) ACache.get(login).getAsObject("USER_BEAN_V");
        assertEquals("2 ,4 ", bean.getColumn_id());
        assertEquals("法律咨询", bean.getContent());
    }

    @Test
    public void registerFormChecksStopWithTheirToasts() throws Exception {
        // FLAG 1 in the intent opens the volunteer form. The form built below without it is the
        // user form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("FLAG", 1);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // Each click of register_text is expected to stop at the first empty or wrong field.
        // Filling the fields one by one walks the checks in order: login name, password, confirm,
        // match, category, phone, introduction.
        assertToast(register, "请输入登录名");
        set(register, R.id.user_edit, "acc_check");
        assertToast(register, "请输入密码");
        set(register, R.id.password_one_edit, "123456");
        assertToast(register, "请输入确认密码");
        set(register, R.id.password_two_edit, "654321");
        assertToast(register, "两次密码不一致请重新输入");
        set(register, R.id.password_two_edit, "123456");
        assertToast(register, "请选择类别");
        LRecyclerView list = categories(register);
        // Submitting the category popup with nothing ticked toasts and leaves it open, and one
        // tick lets it close.
        popup().getContentView().findViewById(R.id.submit_text).performClick();
        assertEquals("请选择类别", latestToast());
        assertTrue(popup().isShowing());
        tick(list, 0);
        popup().getContentView().findViewById(R.id.submit_text).performClick();
        assertFalse(popup().isShowing());
        set(register, R.id.phone_edit, "1390000222");
        assertToast(register, "请正确输入11位手机号码");
        set(register, R.id.phone_edit, "13900002222");
        assertToast(register, "请输入个人介绍");

        RegisterActivity user = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // fill sets a twelve-digit phone, so the user form stops at the phone check.
        fill(user, "acc_check", "138000011112");
        assertToast(user, "请正确输入11位手机号码");
        settle();
        // After settle, neither form may be finishing, which shows that no registration went
        // through.
        assertFalse(register.isFinishing() || user.isFinishing());
    }

    @Test
    public void userAndVolunteerEditTheirProfiles() throws Exception {
        newUser("acc_edit_user", "赵六");
        // Unlike logIn below, which goes through LoginActivity, this login comes from the base
        // class.
        login("个人", "acc_edit_user", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View root = main.getWindow().getDecorView();
        tab(main, "个人中心");
        assertOpens(main, text(root, "我的问题"), MyQuestionActivity.class);
        text(root, "编辑个人信息").performClick();
        final UpdateUserActivity edit = follow(main, UpdateUserActivity.class);
        // The form is expected to show the profile newUser set up: age 30, job 教师, phone
        // 13800000000.
        assertEquals("赵六", value(edit, R.id.name_text));
        assertEquals("30", value(edit, R.id.age_edit));
        assertEquals("教师", value(edit, R.id.job_edit));
        assertEquals("13800000000", value(edit, R.id.phone_edit));
        set(edit, R.id.name_text, "赵小六");
        set(edit, R.id.age_edit, "31");
        edit.findViewById(R.id.sex_text).performClick();
        // The sex picker's female option is picked, so the profile should read 性别：女 afterwards.
        popup().getContentView().findViewById(R.id.sex_girl_text).performClick();
        submit(edit);
        controller.pause().resume();
        text(root, "姓名：赵小六");
        text(root, "性别：女");
        text(root, "年龄：31");
        assertTrue(call("user_login", "user_name", "acc_edit_user", "pass_word", "123456")
                .contains("\"uname\":\"赵小六\",\"sex\":\"女\",\"age\":31"));

        newVolunteer("acc_edit_vol", "孙七", "1 ,3 ");
        text(root, "退出登录").performClick();
        login("志愿者", "acc_edit_vol", "123456");
        controller.pause().resume();
        UpdateUserActivity vedit = volunteerEdit(main);
        assertEquals("社区志愿者", value(vedit, R.id.content_edit));
        LRecyclerView list = categories(vedit);
        // The volunteer's categories "1 ,3 " must show as ticks at positions 0 and 2 only.
        for (int i = 0; i < 5; i++)
            assertEquals(i == 0 || i == 2, ((CheckBox) list.findViewHolderForAdapterPosition(i).itemView).isChecked());
        // A click toggles a tick. Unticking position 0 and ticking 4 leaves positions 2 and 4,
        // which the service should store as "3 ,5 ".
        tick(list, 0);
        tick(list, 4);
        popup().getContentView().findViewById(R.id.submit_text).performClick();
        set(vedit, R.id.content_edit, "社区法律志愿者");
        submit(vedit);
        assertTrue(call("volunteer_login", "user_name", "acc_edit_vol", "pass_word", "123456")
                .contains("\"content\":\"社区法律志愿者\",\"status\":\"0\",\"column_id\":\"3 ,5 \""));
        controller.pause().resume();
        text(root, "个人简介：社区法律志愿者");

        // a save that leaves the category popup alone keeps the categories
        UpdateUserActivity again = volunteerEdit(main);
        set(again, R.id.phone_edit, "13900009999");
        submit(again);
        assertTrue(call("volunteer_login", "user_name", "acc_edit_vol", "pass_word", "123456")
                .contains("\"tel\":\"13900009999\",\"content\":\"社区法律志愿者\",\"status\":\"0\",\"column_id\":\"3 ,5 \""));
        // The question is in category 3, which the volunteer now covers, so the detail screen is
        // expected to show the reply area repaly_ll.
        int question = ask(newUser("acc_edit_asker", "提问人"), 3, "acc_类别问题");
        Intent intent = new Intent(main, OlineAnsewerDetailActivity.class).putExtra("ID", question).putExtra("CLASSID", 3);
        OlineAnsewerDetailActivity detail = Robolectric.buildActivity(OlineAnsewerDetailActivity.class, intent).setup().get();
        waitForText(detail.getWindow().getDecorView(), "acc_类别问题的内容");
        assertTrue(detail.findViewById(R.id.repaly_ll).isShown());
    }

    @Test
    public void profileScreensOpenAfterTheCacheIsCleared() throws Exception {
        newUser("acc_cleared_user", "钱九");
        login("个人", "acc_cleared_user", "123456");
        // Emptying the cache removes the stored profile but leaves the saved login flags, so the
        // screens must cope with a missing bean.
        clearCache();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View root = main.getWindow().getDecorView();
        tab(main, "个人中心");
        // With no cached user the name line is expected to read only 姓名：, and the edit form an
        // empty name.
        text(root, "姓名：");
        text(root, "编辑个人信息").performClick();
        assertEquals("", value(follow(main, UpdateUserActivity.class), R.id.name_text));

        // "2 ," ends with a comma, yet the question in category 2 below must still reach the
        // detail screen.
        newVolunteer("acc_cleared_vol", "孙七", "2 ,");
        text(root, "退出登录").performClick();
        login("志愿者", "acc_cleared_vol", "123456");
        clearCache();
        controller.pause().resume();
        text(root, "姓名：");
        // the form shows the profile the service sends
        assertEquals("13900000000", value(volunteerEdit(main), R.id.phone_edit));
        int question = ask(newUser("acc_cleared_asker", "提问人"), 2, "acc_清缓存后的问题");
        Intent intent = new Intent(main, OlineAnsewerDetailActivity.class).putExtra("ID", question).putExtra("CLASSID", 2);
        OlineAnsewerDetailActivity detail = Robolectric.buildActivity(OlineAnsewerDetailActivity.class, intent).setup().get();
        waitForText(detail.getWindow().getDecorView(), "acc_清缓存后的问题的内容");
    }

    /** What the system's 清除缓存 does to the app: its cache folder is emptied. */
    private static void clearCache() {
        // Every file must delete, or the test fails at once instead of running on with a stale
        // profile.
        for (File file : new File(RuntimeEnvironment.getApplication().getCacheDir(), "ACache").listFiles())
            assertTrue(file.delete());
    }

    /** Logs in on an open login screen; every account here has password 123456 but the admin's. */
    private static void logIn(final LoginActivity login, String role, String user) throws Exception {
        text(login.getWindow().getDecorView(), role).performClick();
        set(login, R.id.phone_text, user);
        set(login, R.id.password_text, user.equals("admin") ? "admin123" : "123456");
        login.findViewById(R.id.login_text).performClick();
        // A successful login finishes its activity, so isFinishing is the sign that the reply came
        // back.
        waitUntil("login", new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    /** Opens 编辑个人信息 from the my tab and waits for the volunteer 孙七's profile to fill the form. */
    private static UpdateUserActivity volunteerEdit(MainActivity main) throws Exception {
        text(main.getWindow().getDecorView(), "编辑个人信息").performClick();
        final UpdateUserActivity edit = follow(main, UpdateUserActivity.class);
        waitUntil("the volunteer's profile", new Callable<Boolean>() {
            public Boolean call() {
                // The name field reading 孙七 means the service's profile has arrived, so this
                // helper only fits tests whose volunteer is 孙七.
                return "孙七".equals(value(edit, R.id.name_text));
            }
        });
        return edit;
    }

    /** The register form's common fields: name 周八, the login name, password 123456 twice, phone. */
    private static void fill(Activity form, String user, String phone) {
        set(form, R.id.name_text, "周八");
        set(form, R.id.user_edit, user);
        set(form, R.id.password_one_edit, "123456");
        set(form, R.id.password_two_edit, "123456");
        set(form, R.id.phone_edit, phone);
    }

    /** Clicks the form's button and waits for the service's success reply to close it. */
    private static void submit(final Activity form) throws Exception {
        // Both forms use the id register_text for their submit button.
        form.findViewById(R.id.register_text).performClick();
        waitUntil("the form to close", new Callable<Boolean>() {
            public Boolean call() {
                return form.isFinishing();
            }
        });
    }

    /** Opens the category popup and waits until it lists the five seeded categories. */
    private static LRecyclerView categories(Activity form) throws Exception {
        form.findViewById(R.id.classify_text).performClick();
        waitUntil("the categories", new Callable<Boolean>() {
            public Boolean call() {
                LRecyclerView list = popup().getContentView().findViewById(R.id.recycler_view);
                // Both the adapter count and the laid-out children must be 5, since tick needs a
                // view holder at every position.
                return popup().isShowing() && list.getAdapter().getItemCount() == 5 && list.getChildCount() == 5;
            }
        });
        return popup().getContentView().findViewById(R.id.recycler_view);
    }

    private static void tick(LRecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, which is
        // why categories waits for all five rows first.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static PopupWindow popup() {
        // The latest popup shown in the app is taken to be the one just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void assertToast(Activity form, String toast) {
        form.findViewById(R.id.register_text).performClick();
        assertEquals(toast, latestToast());
    }

    private static void assertOpens(Activity from, View link, Class<?> expected) {
        link.performClick();
        Intent next;
        // Started intents without a component are skipped until the first explicit one is found.
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    // time for a request that should not have gone out to come back
    private static void settle() throws Exception {
        // 25 rounds of idle plus a 20 ms sleep give about half a second for a reply to be handled.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void set(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String value(Activity activity, int id) {
        // Reads any TextView, EditText included, as plain text.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
