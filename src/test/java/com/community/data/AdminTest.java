/*
 * Drives the admin screens end to end against the data service that AppTestBase starts once for
 * the run. Accounts are created by direct service calls; the admin then logs in through the UI,
 * opens a management screen from the my tab and acts through the popup that a row or the status
 * header opens. Rows are found by their visible name, and every click is followed by a waitUntil
 * poll of the main looper until the service's reply has reached the list. Data persists in the
 * shared service, so counts read from it can include accounts made earlier in the run.
 */
package com.community.data;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.community.data.ui.main.MainActivity;
import com.community.data.ui.my.LoginActivity;
import com.community.data.ui.my.UserManageActivity;
import com.community.data.ui.my.VolunteerActivity;
import com.community.data.ui.my.VolunteerManageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The administrator reviews users and volunteers from the my tab's admin panel. */
public class AdminTest extends AppTestBase {

    /**
     * The loop tops the user count up to 20 before adding three more. For example, with 5 users
     * already there it adds au_fill5 to au_fill19, making 20, and then 23. If 20 or more exist, it
     * adds none.
     */
    @Test
    public void adminReviewsUsersAndFiltersByStatus() throws Exception {
        // More than one page of users; this test's three are the newest
        for (int i = total("user_shlby"); i < 20; i++)
            newUser("au_fill" + i, "填充用户");
        newUser("au_wait", "待审用户");
        newUser("au_pass", "通过用户");
        newUser("au_refuse", "拒绝用户");
        // Read after the three new users are added: it is the row count the list must reach once
        // every page has loaded.
        int total = total("user_shlby");

        UserManageActivity manage = follow(admin("用户管理"), UserManageActivity.class);
        // The first page holds exactly the pagesize of 20 used below.
        RecyclerView list = rows(manage, 20);
        // A freshly registered user shows 未审核 before any verdict.
        assertEquals("未审核", status(list, "通过用户"));
        review(list, "通过用户", R.id.pass_text, "已通过");
        review(list, "拒绝用户", R.id.refuse_text, "已拒绝");
        // The next page still lists every status, up to tcount
        list.scrollToPosition(19);
        rows(manage, total);
        list.scrollToPosition(0);

        // filter only waits for the named row to appear, so the assertFalse after each call checks
        // that rows of the other statuses are gone.
        filter(manage, R.id.pass_text, list, "通过用户");
        assertFalse(shows(list, "待审用户") || shows(list, "拒绝用户"));
        filter(manage, R.id.wait_text, list, "待审用户");
        assertFalse(shows(list, "通过用户") || shows(list, "拒绝用户"));
        filter(manage, R.id.refuse_text, list, "拒绝用户");
        assertFalse(shows(list, "待审用户") || shows(list, "通过用户"));
        // The all choice lists every status again, and the earlier verdict still shows.
        filter(manage, R.id.all_text, list, "待审用户");
        assertEquals("已通过", status(list, "通过用户"));

        // The filter opened before a verdict's reply came back: the verdict is stored all the same
        row(list, "待审用户").performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.refuse_text).performClick();
        manage.findViewById(R.id.status_text).performClick();
        // Polls the service itself rather than the screen: once its status "2" page lists 待审用户,
        // the refusal was stored despite the popup opened in between.
        waitUntil("the verdict's reply", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return AppTestBase.call("user_shlby", "status", "2", "pagesize", "20", "page", "1").contains("待审用户");
            }
        });
        // Handles the queued reply on the main looper before the all choice reloads the list.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.all_text).performClick();
        // The name alone is not enough; after the all reload its row must also read 已拒绝.
        waitUntil("待审用户 已拒绝", new Callable<Boolean>() {
            public Boolean call() {
                return shows(list, "待审用户") && "已拒绝".equals(status(list, "待审用户"));
            }
        });
    }

    @Test
    public void adminApprovesThenDisablesVolunteerWhoIsThenRefusedLogin() throws Exception {
        // The volunteer is registered for two categories, given as "2 ,4 ", so the detail screen's
        // category list should hold two rows.
        newVolunteer("av_vol", "审核志愿者", "2 ,4 ");
        VolunteerManageActivity manage = follow(admin("志愿者管理"), VolunteerManageActivity.class);
        RecyclerView list = manage.findViewById(R.id.recycler_view);
        waitForText(list, "审核志愿者");

        row(list, "审核志愿者").performClick();
        final VolunteerActivity volunteer = follow(manage, VolunteerActivity.class);
        final RecyclerView kinds = volunteer.findViewById(R.id.recycler_view);
        waitForText(kinds, "教育培训");
        assertEquals(2, kinds.getAdapter().getItemCount());
        View root = volunteer.getWindow().getDecorView();
        // text matches whole strings, so the content must carry its exact leading spaces to be
        // found.
        for (String shown : new String[]{"审核志愿者", "女", "13900000000", "医疗卫生", "        社区志愿者"})
            text(root, shown);
        // Tapping 正常 closes the detail; the pass filter below finds the volunteer, which shows the
        // choice was stored.
        text(root, "正常").performClick();
        closes(volunteer);

        filter(manage, R.id.pass_text, list, "审核志愿者");
        row(list, "审核志愿者").performClick();
        VolunteerActivity again = follow(manage, VolunteerActivity.class);
        assertEquals("正常", ((TextView) again.findViewById(R.id.status_text)).getText().toString());
        // disable_text closes the screen, and the refuse filter then finds the volunteer.
        again.findViewById(R.id.disable_text).performClick();
        closes(again);
        filter(manage, R.id.refuse_text, list, "审核志愿者");

        // Built by hand rather than through login(), because that helper waits for the screen to
        // finish, which a refused login never does.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        text(login.getWindow().getDecorView(), "志愿者").performClick();
        ((EditText) login.findViewById(R.id.phone_text)).setText("av_vol");
        ((EditText) login.findViewById(R.id.password_text)).setText("123456");
        login.findViewById(R.id.login_text).performClick();
        waitUntil("the refusal", new Callable<Boolean>() {
            public Boolean call() {
                return "该账号已被禁用".equals(latestToast());
            }
        });
        // A refused login leaves the login screen open.
        assertFalse(login.isFinishing());
    }

    /** Logs in as the administrator and clicks a link of the my tab's admin panel. */
    private static MainActivity admin(String link) throws Exception {
        // Logs in through the UI first, so MainActivity is created with the admin session.
        login("管理员", "admin", "admin123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        tab(main, "个人中心");
        text(root, link).performClick();
        return main;
    }

    private static int total(String method) throws Exception {
        // tcount from a first-page query with an empty status, used as the number of users the
        // unfiltered list should reach.
        return new JSONObject(call(method, "status", "", "pagesize", "20", "page", "1")).getJSONObject("data").getInt("tcount");
    }

    /**
     * Waits for the exact count, so an adapter that holds more rows keeps polling until waitUntil
     * fails.
     */
    private static RecyclerView rows(Activity activity, final int count) throws Exception {
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitUntil(count + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
        return list;
    }

    /** The list row showing the name. */
    private static View row(RecyclerView list, String name) {
        View view = text(list, name);
        // text has already asserted that the name shows under list, so the climb stops at the item
        // view that is the list's direct child.
        while (view.getParent() != list)
            view = (View) view.getParent();
        return view;
    }

    private static String status(RecyclerView list, String name) {
        return ((TextView) row(list, name).findViewById(R.id.status_text)).getText().toString();
    }

    /**
     * The latest popup is the one this row click opened; the helper waits until the row's status
     * reads shown.
     */
    private static void review(final RecyclerView list, final String name, int choice, final String shown) throws Exception {
        row(list, name).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
        waitUntil(name + " " + shown, new Callable<Boolean>() {
            public Boolean call() {
                return shown.equals(status(list, name));
            }
        });
    }

    /** Picks a status in the filter popup and waits for the row showing name. */
    private static void filter(Activity manage, int choice, RecyclerView list, String name) throws Exception {
        // The status header opens the filter popup; choice picks the status shown in it.
        manage.findViewById(R.id.status_text).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
        waitForText(list, name);
    }

    /**
     * Polls until the activity has called finish, which the detail screens do after an action.
     */
    private static void closes(final Activity activity) throws Exception {
        waitUntil("the screen to close", new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }
}
