/*
 * Shows policy documents by category, with a horizontal category strip above a paged list that
 * supports pull-to-refresh and load-more. initObj asks for the categories (request "fllb", code
 * 0). That reply selects the first category, builds the list through initRecycler and fills the
 * strip, and initRecycler's forced refresh then loads page 1 (request "zcfg_lby", code 1).
 * Choosing a category or pulling to refresh empties the list and restarts at page 1. Load-more
 * asks for further pages until the shown count reaches the server's "tcount". Tapping an item
 * opens PolicyDetailActivity with its id.
 */
package com.community.data.ui.main.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.community.data.R;
import com.community.data.adapter.home.ItemHomePolicyRlAdapter;
import com.community.data.adapter.policy.TypeListAdapter;
import com.community.data.bean.home.MessageBean;
import com.community.data.bean.home.PolicyBean;
import com.community.data.common.BaseFragment;
import com.community.data.ui.main.MainActivity;
import com.community.data.ui.policy.PolicyDetailActivity;
import com.community.data.utils.HttpUtil;
import com.ftx.base.utils.Logs;
import com.ftx.base.widget.HorizontalListView;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 政策法规
 */
public class PolicyFragment extends BaseFragment {
    private HorizontalListView horizonListview;
    private TypeListAdapter typeListAdapter;
    private ItemHomePolicyRlAdapter adapter;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Categories from the "fllb" reply; the strip's click position indexes into this list.
     */
    private List<MessageBean> list = new ArrayList<>();
    /**
     * Total item count the server reports for the current category; load-more compares the shown
     * count against it.
     */
    private int tcount = 0;
    /**
     * One-based page number sent as "page"; it is reset to 1 whenever the list is cleared.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * The most recently parsed page. It is still the empty initial list when initRecycler hands it
     * to the adapter, and later pages are appended with addAll.
     */
    private List<PolicyBean> listAll = new ArrayList<>();
    /**
     * Sent as "column_id". It is replaced by the first category's id when categories arrive and by
     * the tapped category on selection.
     */
    private int classId = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_main_policy, null);
        init();
        return mContentView;
    }

    @Override
    protected void initViews() {
        getTittle();
        getRigth();
        horizonListview=mContentView.findViewById(R.id.horizon_listview);
        recyclerView = mContentView.findViewById(R.id.recycler_view);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("政策法规");
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(R.mipmap.ic_search);
        rightLL.setOnClickListener(this);
        // Only categories are requested here, because the item list needs the adapter and recycler
        // that are created when that reply arrives.
        loadMessageData();
        horizonListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logs.w("Type = " + list.get(position).getTitle());
                classId=  list.get(position).getId();
                // Clearing before the forced refresh keeps items of the previous category from
                // staying on screen while the new page loads.
                adapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                pageIndex=1;

                recyclerView.forceToRefresh();

            }
        });
    }

    @Override
    protected void loadData() {
        // For example, classId 3 on page 2 sends column_id "3", pagesize "20" and page "2".
        Map<String, String> map = new HashMap<>();
        map.put("column_id", "" + classId);
        map.put("pagesize", "" + pageSize);
        map.put("page", "" + pageIndex);
        HttpUtil.getData("zcfg_lby", mContext, handler, 1, map);
    }

    private void loadMessageData() {
        HashMap<String, String> map = new HashMap<>();
        HttpUtil.getData("fllb", mContext, handler, 0, map);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.obj != null) {
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + object.toString());
                        // Only a reply carrying "ttable" builds the recycler and the strip; any
                        // other reply leaves both as they were.
                        if (object.has("ttable")) {
                            list = JSON.parseArray(object.getString("ttable"), MessageBean.class);
                            // No categories: nothing to select or load.
                            if (list == null || list.isEmpty()) break;
                            // The first category is shown as selected and its id drives the first
                            // page load.
                            list.get(0).setFlag(true);
                            classId=list.get(0).getId();
                            initRecycler();
                            // The strip adapter is created after the first entry is flagged, so it
                            // is highlighted from the start.
                            typeListAdapter=new TypeListAdapter<MessageBean>(mContext,list);
                            horizonListview.setAdapter(typeListAdapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                if (msg.obj != null) {
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + object.toString());
                        if (object.has("tcount")) {
                            tcount = object.getInt("tcount");
                        } else {
                            // A missing count becomes 0, so the next load-more attempt ends in
                            // setNoMore.
                            tcount = 0;
                        }
                        if (object.has("ttable")) {
                            listAll = JSON.parseArray(object.getString("ttable"), PolicyBean.class);
                            // Pages accumulate across load-more calls; only a refresh or a
                            // category change clears them.
                            adapter.addAll(listAll);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Called even after a parse failure so the refresh or load-more indicator
                    // stops.
                    recyclerView.refreshComplete(pageSize);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    // An empty reply also has to end the indicator.
                    recyclerView.refreshComplete(pageSize);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The right side of the title bar, set to a search icon in initObj, switches the main
        // bottom tab bar to tab index 3.
        switch (v.getId()) {
            case R.id.title_right_ll:
                ((MainActivity) getActivity()).getmBottomTabBar().setCurrentTab(3);
                break;
        }
    }

    /**
     * 初始化列表及其刷新、加载更多
     */
    private void initRecycler() {
        adapter = new ItemHomePolicyRlAdapter(mContext);
        // listAll is empty on the first call, so the list starts blank until the forced refresh
        // below returns page 1.
        adapter.setDataList(listAll);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(true);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logs.w("position = " + adapter.mDataList.get(position).getId());
                Bundle bundle = new Bundle();
                // The tapped item's server id is the only thing PolicyDetailActivity receives.
                bundle.putInt("ID", adapter.mDataList.get(position).getId());
                Go(PolicyDetailActivity.class, bundle, false);
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                pageIndex=1;
                loadData();
            }
        });
        // The refresh is forced only after the refresh listener is set, so the first page loads
        // for the first category.
        recyclerView.forceToRefresh();
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, with tcount 45 and pageSize 20: at 20 items page 2 is requested, at
                // 40 page 3 is requested, and at 45 no further pages are requested.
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
