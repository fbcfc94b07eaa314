/*
 * Exercises the home, online, search and policy fragments hosted by MainActivity, and the screens
 * they start, against the data service. Some data is fixed on the service: category titles, policy
 * ids and the paged policy titles the assertions name. An answered question is added per test
 * through ask and answer. Helpers find fragments through the framework FragmentManager, report
 * which one is visible, and fetch a laid-out RecyclerView row by adapter position after idling the
 * main looper. follow checks the class of the next started activity, and its intent extras are
 * then asserted. The last test binds adapters directly to check that a reused holder keeps no text
 * or image from the item bound before.
 */
package com.community.data;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.community.data.adapter.home.ItemHomeClassifyRlAdapter;
import com.community.data.adapter.home.ItemHomePolicyRlAdapter;
import com.community.data.adapter.my.ItemVolunteerManageRlAdapter;
import com.community.data.bean.home.MessageBean;
import com.community.data.bean.home.PolicyBean;
import com.community.data.bean.my.VolunteerBean;
import com.community.data.ui.main.ClassifyActivity;
import com.community.data.ui.main.MainActivity;
import com.community.data.ui.main.SearchActivity;
import com.community.data.ui.main.fragment.HomeFragment;
import com.community.data.ui.main.fragment.OnlineFragment;
import com.community.data.ui.main.fragment.PolicyFragment;
import com.community.data.ui.main.fragment.SearchFragment;
import com.community.data.ui.my.OlineAnsewerDetailActivity;
import com.community.data.ui.policy.PolicyDetailActivity;
import com.ftx.base.adapter.ListBaseAdapter;
import com.ftx.base.utils.SharedPreferencesUtils;
import com.ftx.base.widget.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, categories, the policy tab and the policy detail, hosted by MainActivity. */
public class HomeTest extends AppTestBase {

    @Test
    public void homeListsLeadToTheirScreensAndHeadersSwitchTabs() throws Exception {
        // An answered question for the sywd list, set up through the service.
        int qid = ask(newUser("home_user", "首页用户"), 2, "home门诊怎么报销");
        // The volunteer is registered for category 2, the question's category, and answers it so
        // that it appears in the home's question list.
        answer(newVolunteer("home_vol", "首页志愿者", "2 ,"), qid, "home持卡到窗口报销");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View home = fragment(main, HomeFragment.class).getView();
        // Waits for all three lists: the category grid (its 更多 cell), the question list (the new
        // question) and the policy list (a fixed title).
        waitUntil("the home lists", new Callable<Boolean>() {
            public Boolean call() {
                return shows(home, "更多") && shows(home, "home门诊怎么报销") && shows(home, "住房公积金提取规定");
            }
        });
        for (String title : new String[]{"社会保障", "医疗卫生", "就业创业"})
            text(home, title);

        // Row 0 is checked before it is clicked, so the detail opened is this question; its intent
        // carries the question id and category 2.
        text(row(home, R.id.online_recycler_view, 0), "home门诊怎么报销");
        row(home, R.id.online_recycler_view, 0).performClick();
        OlineAnsewerDetailActivity question = follow(main, OlineAnsewerDetailActivity.class);
        assertEquals(qid, question.getIntent().getIntExtra("ID", 0));
        assertEquals(2, question.getIntent().getIntExtra("CLASSID", 0));

        text(row(home, R.id.policy_recycler_view, 0), "住房公积金提取规定");
        row(home, R.id.policy_recycler_view, 0).performClick();
        // 33 is the id the service holds for that policy.
        assertEquals(33, follow(main, PolicyDetailActivity.class).getIntent().getIntExtra("ID", 0));

        home.findViewById(R.id.online_ll).performClick();
        text(follow(main, SearchActivity.class).getWindow().getDecorView(), "已解答");

        // A category goes to the online tab with its name.
        row(home, R.id.recycler_view, 1).performClick();
        idle();
        assertEquals(2, SharedPreferencesUtils.getInt(main, "CLASSIFY_ID", -10));
        assertEquals("医疗卫生", SharedPreferencesUtils.getString(main, "CLASSIFY_NAME", ""));
        assertEquals(OnlineFragment.class, shown(main));
        assertEquals("医疗卫生", ((TextView) main.findViewById(R.id.select_text)).getText().toString());

        // These header views switch fragments inside MainActivity rather than start activities, so
        // idling the looper is enough before checking which one is shown.
        home.findViewById(R.id.search_edit).performClick();
        idle();
        assertEquals(SearchFragment.class, shown(main));
        home.findViewById(R.id.title_right_ll).performClick();
        idle();
        assertEquals(OnlineFragment.class, shown(main));
        home.findViewById(R.id.policy_ll).performClick();
        idle();
        assertEquals(PolicyFragment.class, shown(main));
    }

    @Test
    public void categoryPickedFromMoreShowsOnTheOnlineTab() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final View home = fragment(main, HomeFragment.class).getView();
        waitUntil("the category grid", new Callable<Boolean>() {
            public Boolean call() {
                return shows(home, "更多");
            }
        });
        // Cell 3 of the grid is the one the wait above found as 更多; it opens ClassifyActivity.
        row(home, R.id.recycler_view, 3).performClick();
        // MainActivity is paused while ClassifyActivity covers it. The resume after the pick is
        // followed by the checks of the tab and the category name.
        controller.pause();
        ClassifyActivity classify = follow(main, ClassifyActivity.class);
        final View root = classify.getWindow().getDecorView();
        waitUntil("all categories", new Callable<Boolean>() {
            public Boolean call() {
                return shows(root, "住房保障");
            }
        });
        for (String title : new String[]{"社会保障", "医疗卫生", "就业创业", "教育培训"})
            text(root, title);

        // Position 4 of the full category list is 住房保障. The screen finishes on the click itself,
        // so no wait is needed.
        row(root, R.id.recycler_view, 4).performClick();
        assertTrue(classify.isFinishing());
        controller.resume();
        idle();
        assertEquals(OnlineFragment.class, shown(main));
        assertEquals("住房保障", ((TextView) main.findViewById(R.id.select_text)).getText().toString());
    }

    @Test
    public void policyTabPagesTheFirstCategoryAndSwitchesCategory() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View policy = policyTab(main);
        final RecyclerView list = policy.findViewById(R.id.recycler_view);
        HorizontalListView strip = policy.findViewById(R.id.horizon_listview);
        // The strip shows five categories; the first has its underline visible.
        assertEquals(5, strip.getChildCount());
        assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.line_view).getVisibility());
        text(row(policy, R.id.recycler_view, 0), "社区养老服务补贴政策解读（25）");

        // 25 policies in category 1: load more appends the last 5 (page 2).
        list.scrollToPosition(19);
        waitUntil("the second page", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 25;
            }
        });
        // findViewHolderForAdapterPosition only returns a holder for a laid-out position, so row
        // 24 is scrolled into view first.
        list.scrollToPosition(24);
        idle();
        text(row(policy, R.id.recycler_view, 24), "社区养老服务补贴政策解读（1）");

        // Clicking the second strip item replaces the list with that category's two policies.
        strip.performItemClick(strip.getChildAt(1), 1, 1);
        waitUntil("the other category's policies", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        idle();
        text(row(policy, R.id.recycler_view, 0), "家庭医生签约服务政策");
        text(row(policy, R.id.recycler_view, 1), "城乡居民医疗保险参保指南");
    }

    @Test
    public void policyDetailShowsThePolicyPageUnderTheTitleBar() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(policyTab(main), R.id.recycler_view, 0).performClick();
        PolicyDetailActivity detail = follow(main, PolicyDetailActivity.class);
        text(detail.getWindow().getDecorView(), "政策详情");
        String url = shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl();
        // Row 0 of the first page is policy 25, and the page is loaded from the service's base
        // URL.
        assertEquals(SERVICE.getBaseUrl() + "article_details.aspx?articleID=25", url);
        // Fetches the same URL directly to check that the service serves that policy's page.
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next()
                .contains("<h1>社区养老服务补贴政策解读（25）</h1>"));
        detail.findViewById(R.id.title_left_ll).performClick();
        assertTrue(detail.isFinishing());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        // Fails the test when MainActivity holds no fragment of that type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static Class<?> shown(MainActivity main) {
        // Returns the class of the first visible fragment, or null when none is visible.
        for (Fragment fragment : main.getFragmentManager().getFragments())
            if (fragment.isVisible())
                return fragment.getClass();
        return null;
    }

    /** The item view at an adapter position of the list with that id under root, once laid out. */
    private static View row(View root, int listId, int position) {
        // Idles first so that the list has laid out its rows. A position that is not laid out has
        // no holder, and reading itemView then fails.
        idle();
        return ((RecyclerView) root.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the policy tab and waits for its first page. */
    private static View policyTab(MainActivity main) throws Exception {
        ((ViewGroup) main.getmBottomTabBar().getChildAt(2)).getChildAt(1).performClick();
        idle();
        final RecyclerView list = fragment(main, PolicyFragment.class).getView().findViewById(R.id.recycler_view);
        waitUntil("the first page of policies", new Callable<Boolean>() {
            public Boolean call() {
                // The adapter can still be null before the fragment has loaded, so it is checked
                // before counting a full first page of 20.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 20;
            }
        });
        return fragment(main, PolicyFragment.class).getView();
    }

    @Test
    public void reusedRowsShowNothingOfTheItemBoundBefore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each adapter binds a full item and then one with blank or missing fields to the same
        // holder. Every text must come out empty, and any image must be cleared.
        View row = reused(new ItemHomeClassifyRlAdapter(main, 0), main, JSON.parseArray(
                "[{\"id\":1,\"title\":\"社会保障\"},{\"id\":2,\"title\":\"\",\"img_url\":\"\"}]", MessageBean.class));
        assertEquals("", ((TextView) row.findViewById(R.id.name_text)).getText().toString());
        assertNull(((ImageView) row.findViewById(R.id.top_img)).getDrawable());

        row = reused(new ItemHomePolicyRlAdapter(main, 0), main, JSON.parseArray(
                "[{\"id\":1,\"title\":\"旧政策\",\"zhaiyao\":\"旧摘要\"},{\"id\":2}]", PolicyBean.class));
        assertEquals("", ((TextView) row.findViewById(R.id.tittle_text)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.context_text)).getText().toString());

        row = reused(new ItemVolunteerManageRlAdapter(main), main, JSON.parseArray(
                "[{\"vid\":1,\"vname\":\"王五\",\"tel\":\"13900000000\",\"content\":\"简介\"},{\"vid\":2}]", VolunteerBean.class));
        for (int id : new int[]{R.id.name_text, R.id.tel_text, R.id.context_text})
            assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
    }

    /** Binds the first item, then the second to the same holder, as a scrolling list reuses it. */
    private static <T> View reused(ListBaseAdapter<T> adapter, MainActivity main, List<T> items) {
        // Binding is driven directly, with a plain FrameLayout as the parent and view type 0, so
        // no RecyclerView or layout is needed.
        adapter.setDataList(items);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        adapter.onBindViewHolder(holder, 0);
        // The picture the first item's image would have loaded
        ImageView image = holder.itemView.findViewById(R.id.top_img);
        // Only rows that have top_img get a picture; a bind that does not clear it leaves a
        // drawable that the caller's assertNull catches.
        if (image != null)
            image.setImageResource(R.mipmap.ic_robot);
        adapter.onBindViewHolder(holder, 1);
        return holder.itemView;
    }
}
