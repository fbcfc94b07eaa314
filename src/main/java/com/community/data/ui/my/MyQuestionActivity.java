/*
 * Lists the signed-in user's questions in a paged, pull-to-refresh list split into two tabs,
 * answered and unanswered, and opens a question's detail screen on tap. Selecting a tab sets
 * status and forces a refresh. The refresh listener clears the adapter, resets pageIndex to 1 and
 * calls loadData, whose response comes back to handleMessage with what code 0 and is appended to
 * the adapter. Load-more compares the number of rows shown with tcount from the last response to
 * decide whether to request the next page.
 */
package com.community.data.ui.my;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.community.data.R;
import com.community.data.adapter.home.ItemHomeOnlineRlAdapter;
import com.community.data.bean.home.OnlineBean;
import com.community.data.common.BaseActivity;
import com.community.data.utils.HttpUtil;
import com.ftx.base.utils.Logs;
import com.ftx.base.utils.SharedPreferencesUtils;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQuestionActivity extends BaseActivity {
    private TabLayout tabLayout;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private ItemHomeOnlineRlAdapter adapter;
    private List<OnlineBean> listAll = new ArrayList<>();
    /**
     * Sent as the jieda parameter: 1 while the first tab is selected, 0 for the second.
     */
    private int status = 1;
    /**
     * Total row count the server reported in the last response; 0 when the field is missing, which
     * makes the next load-more stop at once.
     */
    private int tcount = 0;
    private int pageIndex = 1;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_question);
        init();
    }

    @Override
    protected void initViews() {
        getTittle();
        getBack();
        tabLayout = findViewById(R.id.tabLayout);
        recyclerView = findViewById(R.id.l_recycler_view);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("我的问题");
        // The first child of the TabLayout is cast to the LinearLayout holding the tab views, so
        // dividers can be drawn between tabs with 10 pixels of padding.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        tabStrip.setShowDividers(
                LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabStrip.setDividerDrawable(ContextCompat.getDrawable(this,
                R.drawable.layout_divider_vertical));
        tabStrip.setDividerPadding(10);
        tabLayout.addTab(tabLayout.newTab().setText("已解答"));
        tabLayout.addTab(tabLayout.newTab().setText("未解答"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logs.w("tab = " + tab.getPosition());
                if (tab.getPosition() == 0) {
                    status = 1;
                } else {
                    status = 0;
                }
                // The refresh listener set in initRecycler clears the old rows and reloads from
                // page 1 with the new status.
                recyclerView.forceToRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        initRecycler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 whenever the activity resumes, in addition to the refresh started at
        // the end of initRecycler.
        recyclerView.forceToRefresh();
    }

    @Override
    protected void loadData() {
        // With no stored user id (default 0), no request is sent.
        userId = SharedPreferencesUtils.getInt(mContext, "USER_ID", 0);
        if (userId != 0) {
            Map<String, String> map = new HashMap<>();
            map.put("user_id", "" + userId);
            map.put("jieda", "" + status);
            map.put("pagesize", "" + pageSize);
            map.put("page", "" + pageIndex);
            // What code 0 ties the response to the only branch handled in handleMessage.
            HttpUtil.getData("user_wdwt", mContext, handler, 0, map);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == 0) {
            if (msg.obj != null) {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    Logs.w("obj = " + jsonObject.toString());
                    // A missing tcount resets it to 0, and a missing ttable appends nothing.
                    if (jsonObject.has("tcount")) {
                        tcount = jsonObject.getInt("tcount");
                    } else {
                        tcount = 0;
                    }
                    if (jsonObject.has("ttable")) {
                        listAll = JSON.parseArray(
                                jsonObject.getString("ttable"), OnlineBean.class);
                        // Rows are appended, not replaced, so pages accumulate until the refresh
                        // listener clears the adapter.
                        adapter.addAll(listAll);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the refresh or load-more indicator stops even when
                // the body is not valid JSON.
                recyclerView.refreshComplete(pageSize);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            } else {
                // A null body also ends the refresh, with the list left as it was.
                recyclerView.refreshComplete(pageSize);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
        return false;
    }

    private void initRecycler() {
        adapter = new ItemHomeOnlineRlAdapter(mContext);
        adapter.setDataList(listAll);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(true);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // The tapped row's id goes to the detail screen under the key ID, which that
                // screen reads in initObj.
                bundle.putInt("ID", adapter.mDataList.get(position).getId());
                Go(OlineAnsewerDetailActivity.class, bundle, false);
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the request keeps rows from different tabs from mixing.
                adapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                pageIndex = 1;
                loadData();
            }
        });
        recyclerView.forceToRefresh();
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example with tcount 45 and pageSize 20: after pages 1 and 2 the list holds 40
                // rows, 40 < 45, so page 3 is requested; once 45 rows are shown, the footer
                // switches to no more.
                if (adapter.mDataList.size() < tcount) {
                    pageIndex++;
                    loadData();
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setFooterViewColor(R.color.text_def, R.color.text_def, android.R.color.white);
    }
}
