/*
 * Covers the question workflow end to end against the service: a user asks from the
 * online-consultation tab, with each required field checked in order, and asking is allowed or
 * refused by role. It also covers the asker's answered and open lists with a follow-up in the
 * detail screen, a volunteer answering and opening a related question, paging and category
 * filtering of open questions, and a volunteer's answered list. Data is seeded through newUser,
 * newVolunteer, ask and answer before the screens are driven. Lists are read back through rows,
 * which binds every adapter position, so rows off screen count too.
 */
package com.community.data;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.community.data.ui.main.ClassifyActivity;
import com.community.data.ui.main.MainActivity;
import com.community.data.ui.main.fragment.SearchFragment;
import com.community.data.ui.my.MyQuestionActivity;
import com.community.data.ui.my.OlineAnsewerDetailActivity;
import com.community.data.ui.my.OnlineAnswerActivity;
import com.community.data.ui.my.VolunteerAnswerActivity;
import com.ftx.base.utils.SharedPreferencesUtils;
import com.ftx.base.widget.HorizontalListView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Asking, my questions, the question detail with answers, volunteer answering. */
public class QuestionTest extends AppTestBase {

    @Test
    public void userAsksFromOnlineTabAndEachMissingFieldIsRefused() throws Exception {
        newUser("questions_asker", "提问人");
        login("个人", "questions_asker", "123456");
        // The controller is kept so main can be paused while the category picker covers it and
        // resumed to receive the picked category.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        tab(main, "在线咨询");
        View submit = main.findViewById(R.id.submit_text);
        EditText title = main.findViewById(R.id.tittle_edit);
        EditText content = main.findViewById(R.id.context_edit);
        // With nothing filled in, the category is checked first.
        submit.performClick();
        assertEquals("请先选择对应的分类信息", latestToast());

        main.findViewById(R.id.select_text).performClick();
        final ClassifyActivity classify = follow(main, ClassifyActivity.class);
        // Pausing main matches the real lifecycle while ClassifyActivity is in front.
        controller.pause();
        final RecyclerView grid = classify.findViewById(R.id.recycler_view);
        // Five categories load asynchronously; position 1 is 医疗卫生, which the stored question later
        // shows as column_id 2.
        waitUntil("the categories", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getItemCount() == 5;
            }
        });
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(classify.isFinishing());
        controller.resume();
        assertEquals("医疗卫生", ((TextView) main.findViewById(R.id.select_text)).getText().toString());

        // Each missing field is refused in turn: the title before the content.
        submit.performClick();
        assertEquals("请先填写标题", latestToast());
        title.setText("questions_养老金怎么领");
        submit.performClick();
        assertEquals("请先填写咨询内容", latestToast());
        content.setText("退休后去哪里办理");
        submit.performClick();
        waitUntil("the submit", new Callable<Boolean>() {
            public Boolean call() {
                return "问题提交成功".equals(latestToast());
            }
        });
        // A successful submit clears the title, the content and the category, so the form is ready
        // for a new question.
        assertEquals("", title.getText().toString());
        assertEquals("", content.getText().toString());
        assertEquals("", ((TextView) main.findViewById(R.id.select_text)).getText().toString());
        // Reads the user's unanswered questions (jieda 0, the first page of 20) straight from the
        // service to confirm the category and title were stored together.
        String stored = call("user_wdwt", "user_id", "" + SharedPreferencesUtils.getInt(main, "USER_ID", 0),
                "jieda", "0", "pagesize", "20", "page", "1");
        assertTrue(stored, stored.contains("\"column_id\":2,\"title\":\"questions_养老金怎么领\""));
    }

    @Test
    public void onlyLoggedInUsersMayAsk() throws Exception {
        // No one is logged in, so asking is refused.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, "在线咨询");
        View submit = main.findViewById(R.id.submit_text);
        submit.performClick();
        assertEquals("您没有在线咨询的权限", latestToast());
        // The same submit view is clicked after each login without rebuilding main, so the role is
        // read at click time. A volunteer is told to answer instead, and an administrator is
        // refused like a guest.
        newVolunteer("questions_vol_ask", "志愿者乙", "1 ,");
        login("志愿者", "questions_vol_ask", "123456");
        submit.performClick();
        assertEquals("您可以为用户解答问题", latestToast());
        login("管理员", "admin", "admin123");
        submit.performClick();
        assertEquals("您没有在线咨询的权限", latestToast());
    }

    @Test
    public void myQuestionsSplitByAnswerAndAskerFollowsUpInDetail() throws Exception {
        // Both questions are in category 2, which the volunteer covers; the first is answered and
        // the second is left open.
        int user = newUser("questions_mine", "提问人");
        int vid = newVolunteer("questions_vol_mine", "志愿者乙", "2 ,");
        int answered = ask(user, 2, "questions_已答的问题");
        answer(vid, answered, "可以办理");
        int open = ask(user, 2, "questions_待答的问题");
        login("个人", "questions_mine", "123456");
        MyQuestionActivity mine = follow(myLink(Robolectric.buildActivity(MainActivity.class).setup().get(), "我的问题"),
                MyQuestionActivity.class);
        RecyclerView list = mine.findViewById(R.id.l_recycler_view);
        TabLayout tabs = mine.findViewById(R.id.tabLayout);
        // Tab 0 lists answered questions and tab 1 open ones.
        waitForRows(list, "[questions_已答的问题]");
        tabs.getTabAt(1).select();
        waitForRows(list, "[questions_待答的问题]");

        // Once the open question is answered it moves to tab 0 and, being newer, is listed first,
        // so position 0 is that question.
        answer(vid, open, "请到社保局");
        tabs.getTabAt(0).select();
        waitForRows(list, "[questions_待答的问题, questions_已答的问题]");
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        OlineAnsewerDetailActivity detail = follow(mine, OlineAnsewerDetailActivity.class);
        waitForText(detail.getWindow().getDecorView(), "questions_待答的问题");
        View root = detail.getWindow().getDecorView();
        text(root, "请到社保局");
        // repaly_ll, the reply box, is shown to the asker on their own question.
        assertTrue(detail.findViewById(R.id.repaly_ll).isShown());
        ((EditText) detail.findViewById(R.id.content_edit)).setText("需要带身份证吗");
        detail.findViewById(R.id.submit_text).performClick();
        // The asker's label with a colon appears once the follow-up has been posted and the thread
        // redrawn.
        waitForText(detail.getWindow().getDecorView(), "提问人：");
        text(root, "需要带身份证吗");
    }

    @Test
    public void volunteerAnswersInDetailAndRelatedQuestionOpens() throws Exception {
        int user = newUser("questions_detail_user", "提问人");
        // The related question is asked first, so the detail question is the newer one; both are
        // in category 1, the volunteer's category.
        ask(user, 1, "questions_相关问题");
        ask(user, 1, "questions_详情问题");
        newVolunteer("questions_vol_detail", "志愿者乙", "1 ,");
        login("志愿者", "questions_vol_detail", "123456");
        OnlineAnswerActivity online = follow(myLink(Robolectric.buildActivity(MainActivity.class).setup().get(), "在线解答"),
                OnlineAnswerActivity.class);
        RecyclerView list = online.findViewById(R.id.recycler_view);
        waitForRow(list, "questions_详情问题").performClick();
        OlineAnsewerDetailActivity detail = follow(online, OlineAnsewerDetailActivity.class);
        waitForText(detail.getWindow().getDecorView(), "questions_详情问题");
        View root = detail.getWindow().getDecorView();
        // The detail content is the title followed by 的内容, as the seeded questions carry it.
        text(root, "questions_详情问题的内容");
        text(root, "提问人");
        assertTrue(detail.findViewById(R.id.repaly_ll).isShown());
        // An empty answer is refused with a toast.
        detail.findViewById(R.id.submit_text).performClick();
        assertEquals("请填写解答内容", latestToast());
        ((EditText) detail.findViewById(R.id.content_edit)).setText("请带上身份证到社区办理");
        detail.findViewById(R.id.submit_text).performClick();
        // The volunteer's name followed by a colon marks their posted answer.
        waitForText(detail.getWindow().getDecorView(), "志愿者乙：");
        text(root, "请带上身份证到社区办理");

        // The detail screen's own list offers other questions, and clicking one opens a second
        // detail screen on top.
        waitForRow((RecyclerView) detail.findViewById(R.id.recycler_view), "questions_相关问题").performClick();
        waitForText(follow(detail, OlineAnsewerDetailActivity.class).getWindow().getDecorView(), "questions_相关问题的内容");
    }

    @Test
    public void volunteerBrowsesUnansweredQuestionsByCategoryInPages() throws Exception {
        int user = newUser("questions_pager", "提问人");
        // 21 questions in category 1 need two pages of 20; one more sits in category 5.
        for (int i = 1; i <= 21; i++)
            ask(user, 1, "questions_分页" + i);
        ask(user, 5, "questions_住房问题");
        newVolunteer("questions_vol_page", "志愿者乙", "1 ,");
        login("志愿者", "questions_vol_page", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final OnlineAnswerActivity online = follow(myLink(main, "在线解答"), OnlineAnswerActivity.class);
        controller.pause();
        final RecyclerView list = online.findViewById(R.id.recycler_view);
        waitUntil("the first page", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 20;
            }
        });
        // 分页1, the oldest, is not on the first page of 20.
        assertFalse(rows(list).contains("questions_分页1"));
        // Scrolling to the last row makes the list load the next page.
        list.scrollToPosition(19);
        waitForRow(list, "questions_分页1");

        HorizontalListView strip = online.findViewById(R.id.horizon_listview);
        // Index 4 of the category strip picks the fifth category, where 住房问题 was asked, and the
        // category 1 rows drop out.
        strip.performItemClick(strip.getChildAt(4), 4, 4);
        View row = waitForRow(list, "questions_住房问题");
        assertFalse(rows(list).contains("questions_分页21"));
        row.performClick();
        OlineAnsewerDetailActivity detail = follow(online, OlineAnsewerDetailActivity.class);
        waitForText(detail.getWindow().getDecorView(), "questions_住房问题的内容");
        // not one of this volunteer's categories
        assertFalse(detail.findViewById(R.id.repaly_ll).isShown());

        // title_right_ll closes the list and brings main back with the search tab visible.
        online.findViewById(R.id.title_right_ll).performClick();
        assertTrue(online.isFinishing());
        controller.resume();
        assertTrue(visible(main, SearchFragment.class));
    }

    @Test
    public void volunteerSeesTheQuestionsTheyAnswered() throws Exception {
        // The question and the volunteer share category 4.
        int question = ask(newUser("questions_done_user", "提问人"), 4, "questions_已解答");
        int vid = newVolunteer("questions_vol_done", "志愿者乙", "4 ,");
        answer(vid, question, "按政策执行");
        login("志愿者", "questions_vol_done", "123456");
        VolunteerAnswerActivity answered = follow(myLink(Robolectric.buildActivity(MainActivity.class).setup().get(), "我的解答"),
                VolunteerAnswerActivity.class);
        RecyclerView list = answered.findViewById(R.id.recycler_view);
        waitForRows(list, "[questions_已解答]");
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        OlineAnsewerDetailActivity detail = follow(answered, OlineAnsewerDetailActivity.class);
        waitForText(detail.getWindow().getDecorView(), "按政策执行");
        text(detail.getWindow().getDecorView(), "questions_已解答");
    }

    // ---- helpers ----

    /** Opens the my tab and clicks one of its links; returns main, which starts the screen. */
    private static MainActivity myLink(MainActivity main, String link) {
        tab(main, "个人中心");
        // text finds the view showing the link label; clicking it starts the screen from main,
        // which is why callers follow main.
        text(main.getWindow().getDecorView(), link).performClick();
        return main;
    }

    /**
     * True when any fragment of this type in main's fragment manager is visible; false if none is.
     */
    private static boolean visible(Activity main, Class<?> type) {
        for (Fragment fragment : main.getFragmentManager().getFragments())
            if (type.isInstance(fragment) && fragment.isVisible())
                return true;
        return false;
    }

    /** The titles the list's rows show, bound through the screen's own adapter. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // A null adapter, before the screen sets one, gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each position is bound into a new holder instead of reading laid-out children, so
            // rows outside the viewport are included.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.tittle_text)).getText().toString());
        }
        return titles;
    }

    private static void waitForRows(final RecyclerView list, final String titles) throws Exception {
        waitUntil("rows " + titles, new Callable<Boolean>() {
            public Boolean call() {
                // The list's string form, such as [questions_已答的问题], must match exactly, order
                // included.
                return rows(list).toString().equals(titles);
            }
        });
    }

    /** Waits until the list has a row with this title and returns that row's view. */
    private static View waitForRow(final RecyclerView list, final String title) throws Exception {
        waitUntil("row " + title, new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).contains(title);
            }
        });
        // The row is scrolled into view and laid out by idling the looper first, because
        // findViewHolderForAdapterPosition finds only laid-out rows.
        list.scrollToPosition(rows(list).indexOf(title));
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(rows(list).indexOf(title)).itemView;
    }
}
