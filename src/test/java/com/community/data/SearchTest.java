/*
 * Exercises the search tab and the results screen SearchActivity. The tab builds a SearchBean with
 * the typed title, the ticked category ids and a mode flag, passes it in the BEAN extra, and keeps
 * earlier searches as history tags. The results screen pages replies, opens question or policy
 * details, closes with a toast when nothing matches, and browses answered questions by category.
 * handleMessage is also fed a failed reply and an empty ttable directly, to check that the screens
 * handling category replies stay open.
 */
package com.community.data;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.community.data.bean.home.SearchBean;
import com.community.data.ui.main.MainActivity;
import com.community.data.ui.main.SearchActivity;
import com.community.data.ui.main.fragment.PolicyFragment;
import com.community.data.ui.main.fragment.SearchFragment;
import com.community.data.ui.my.OlineAnsewerDetailActivity;
import com.community.data.ui.my.OnlineAnswerActivity;
import com.community.data.ui.policy.PolicyDetailActivity;
import com.community.data.utils.taglayout.FlowTagLayout;
import com.ftx.base.widget.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search tab (history, filter, the SearchBean) and the results screen: paging, details, no hits, browse.
 */
public class SearchTest extends AppTestBase {

    @Test
    public void searchTabKeepsHistoryAndBuildsTheFilter() throws Exception {
        // The controller is kept so main can be paused and resumed, which redraws the history
        // tags.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View tab = searchTab(main);
        EditText edit = tab.findViewById(R.id.search_edit);
        RecyclerView grid = tab.findViewById(R.id.recycler_view);
        // An empty search is refused.
        tab.findViewById(R.id.title_right_ll).performClick();
        assertEquals("请添加搜索内容", latestToast());
        edit.setText("SJ10养老");
        tab.findViewById(R.id.title_right_ll).performClick();
        SearchBean bean = searched(main);
        assertEquals("SJ10养老", bean.getTitle());
        // With the filter untouched, all five category ids are sent, and searchFlag 0 is online
        // mode.
        assertEquals("1 ,2 ,3 ,4 ,5 ", bean.getColumn_id());
        assertEquals(0, bean.getSearchFlag());

        // 筛选: all categories ticked; untick 社会保障; the two modes act as a radio pair
        text(tab, "筛选").performClick();
        // Idling lets the grid lay out its holders so box can find them.
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < 5; i++)
            assertTrue(box(grid, i).isChecked());
        assertEquals("社会保障", box(grid, 0).getText().toString());
        // Unticking position 0, 社会保障, drops id 1 from the next search, giving 2 ,3 ,4 ,5 below.
        box(grid, 0).performClick();
        CheckBox online = tab.findViewById(R.id.select_online_cb);
        CheckBox policy = tab.findViewById(R.id.select_policy_cb);
        // Ticking policy unticks online, and unticking policy ticks online again; the third click
        // leaves policy mode on.
        policy.performClick();
        assertFalse(online.isChecked());
        policy.performClick();
        assertTrue(online.isChecked());
        policy.performClick();
        edit.setText("SJ10医保");
        text(tab, "确定").performClick();
        bean = searched(main);
        assertEquals("2 ,3 ,4 ,5 ", bean.getColumn_id());
        // searchFlag 1 marks policy mode.
        assertEquals(1, bean.getSearchFlag());

        // Back from the results: newest first; a tag searches again without a second record
        FlowTagLayout tags = tab.findViewById(R.id.filtrate_ftl);
        // Pausing and resuming main redraws the history, newest search first.
        controller.pause().resume();
        assertEquals(Arrays.asList("SJ10医保", "SJ10养老"), tags(tags));
        // Clicking the older tag searches it again, but the history keeps two entries in the same
        // order, so a repeat is not recorded twice.
        tags.getChildAt(1).performClick();
        assertEquals("SJ10养老", searched(main).getTitle());
        controller.pause().resume();
        assertEquals(Arrays.asList("SJ10医保", "SJ10养老"), tags(tags));

        // Each tag's delete_img removes only that entry; 清空 then removes the rest.
        tags.getChildAt(0).findViewById(R.id.delete_img).performClick();
        controller.pause().resume();
        assertEquals(Arrays.asList("SJ10养老"), tags(tags));
        text(tab, "清空").performClick();
        controller.pause().resume();
        assertEquals(0, tags.getChildCount());
    }

    @Test
    public void resultsArePagedOpenDetailsCloseWhenEmptyAndBrowseByCategory() throws Exception {
        // The volunteer covers categories 1 and 2, and both questions are answered, so online mode
        // finds both.
        int user = newUser("sj11_user", "搜索用户");
        int vid = newVolunteer("sj11_vol", "搜索志愿者", "1 ,2 ");
        answer(vid, ask(user, 1, "SJ11养老金怎么领"), "请到社区服务中心办理");
        int insurance = ask(user, 2, "SJ11医保怎么报");
        answer(vid, insurance, "请到社区服务中心办理");

        // Online mode: matching answered questions, newest first; a tap opens the question
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = searchTab(main);
        SearchActivity results = search(main, tab, "SJ11");
        // Two hits with the newer 医保 question first, which the click on position 0 relies on.
        RecyclerView list = rows(results, 2, "SJ11医保怎么报");
        assertTrue(shows(list, "SJ11养老金怎么领"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = follow(results, OlineAnsewerDetailActivity.class).getIntent();
        // The detail receives the question id and its category in the ID and CLASSID extras.
        assertEquals(insurance, detail.getIntExtra("ID", 0));
        assertEquals(2, detail.getIntExtra("CLASSID", 0));

        // Policy mode: 25 hits come in pages of 20 up to tcount; a tap opens the policy
        text(tab, "筛选").performClick();
        ((CheckBox) tab.findViewById(R.id.select_policy_cb)).performClick();
        ((EditText) tab.findViewById(R.id.search_edit)).setText("养老服务补贴");
        // The policy search expects 25 hits: the first page holds 20, and scrolling to its end
        // loads the remaining 5.
        text(tab, "确定").performClick();
        results = follow(main, SearchActivity.class);
        list = rows(results, 20, null);
        list.scrollToPosition(19);
        rows(results, 25, null);
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first row opens the policy whose id, 25, arrives in the ID extra.
        assertEquals(25, follow(results, PolicyDetailActivity.class).getIntent().getIntExtra("ID", 0));

        // No hits: toast and close
        final SearchActivity empty = search(main, tab, "SJ11无此问题");
        // With no match, the screen shows 未搜索到数据 and finishes itself.
        waitUntil("the screen to close", new Callable<Boolean>() {
            public Boolean call() {
                return empty.isFinishing();
            }
        });
        assertEquals("未搜索到数据", latestToast());

        // Browse from the home tab: the category strip, each category's answered questions
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // online_ll on the home tab opens the results screen in browse mode; a count of 0 in rows
        // means any number of rows.
        main.findViewById(R.id.online_ll).performClick();
        SearchActivity browse = follow(main, SearchActivity.class);
        list = rows(browse, 0, "SJ11养老金怎么领");
        assertFalse(shows(list, "SJ11医保怎么报"));
        HorizontalListView strip = browse.findViewById(R.id.horizon_listview);
        // The strip lists five categories; item 1 switches to the second category, where the 医保
        // question sits.
        assertEquals(5, strip.getAdapter().getCount());
        strip.performItemClick(strip.getChildAt(1), 1, 1);
        list = rows(browse, 0, "SJ11医保怎么报");
        assertFalse(shows(list, "SJ11养老金怎么领"));
    }

    @Test
    public void categoryRepliesThatFailOrListNoCategoryLeaveTheScreensStanding() throws Exception {
        // Browse mode whose category request fails: toast and close (created only, so the real
        // reply is not handled first)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("BEAN", new SearchBean());
        SearchActivity browse = Robolectric.buildActivity(SearchActivity.class, intent).create().get();
        // what 0 with no payload is the failed category reply.
        browse.handleMessage(Message.obtain(null, 0));
        assertTrue(browse.isFinishing());
        assertEquals("未搜索到数据", latestToast());

        // No category at all: the strip stays empty and nothing is loaded
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, "政策法规");
        List<Handler.Callback> screens = new ArrayList<>();
        // SearchActivity, OnlineAnswerActivity and the policy tab's PolicyFragment are each handed
        // a reply whose ttable is empty and must not throw.
        screens.add(Robolectric.buildActivity(SearchActivity.class, intent).setup().get());
        screens.add(Robolectric.buildActivity(OnlineAnswerActivity.class).setup().get());
        for (Fragment fragment : main.getFragmentManager().getFragments())
            if (fragment instanceof PolicyFragment)
                screens.add((PolicyFragment) fragment);
        // Three callbacks confirm the policy fragment was found among main's fragments.
        assertEquals(3, screens.size());
        for (Handler.Callback screen : screens)
            screen.handleMessage(Message.obtain(null, 0, "{\"ttable\":[]}"));
    }

    /** Opens the search tab once its filter lists the categories, which every search sends. */
    private static View searchTab(MainActivity main) throws Exception {
        tab(main, "智能搜索");
        for (Fragment fragment : main.getFragmentManager().getFragments())
            if (fragment instanceof SearchFragment) {
                final RecyclerView grid = fragment.getView().findViewById(R.id.recycler_view);
                waitUntil("the categories", new Callable<Boolean>() {
                    public Boolean call() {
                        return grid.getAdapter().getItemCount() == 5;
                    }
                });
                return fragment.getView();
            }
        // Fails if main has no SearchFragment.
        throw new AssertionError("no search tab");
    }

    private static SearchActivity search(MainActivity main, View tab, String words) throws Exception {
        ((EditText) tab.findViewById(R.id.search_edit)).setText(words);
        tab.findViewById(R.id.title_right_ll).performClick();
        return follow(main, SearchActivity.class);
    }

    /** The SearchBean the results screen was opened with. */
    private static SearchBean searched(MainActivity main) throws Exception {
        return (SearchBean) follow(main, SearchActivity.class).getIntent().getSerializableExtra("BEAN");
    }

    private static RecyclerView rows(Activity activity, final int count, final String title) throws Exception {
        final RecyclerView list = activity.findViewById(R.id.l_recycler_view);
        waitUntil(count + " rows " + title, new Callable<Boolean>() {
            public Boolean call() {
                // A null title skips the text check and a count of 0 skips the size check, so
                // either condition can be waited on alone.
                return list.getAdapter() != null && (title == null || shows(list, title))
                        && (count == 0 || list.getAdapter().getItemCount() == count);
            }
        });
        return list;
    }

    private static CheckBox box(RecyclerView grid, int position) {
        // Reads the checkbox of a laid-out grid cell, so the grid must have been idled first.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.select_cb);
    }

    private static List<String> tags(FlowTagLayout tags) {
        List<String> texts = new ArrayList<>();
        // Tag texts are read in child order, the order in which the history is displayed.
        for (int i = 0; i < tags.getChildCount(); i++)
            texts.add(((TextView) tags.getChildAt(i).findViewById(R.id.item_tag)).getText().toString());
        return texts;
    }
}
