/*
 * Lists the questions answered by the logged-in volunteer, twenty per page, and opens a question's
 * detail when a row is tapped. A pull refresh clears the adapter, resets to page 1 and calls
 * loadData. Each load more asks for the next page until the rows shown reach the server's total
 * count. handleMessage appends each page and ends the refresh or load-more animation whether or
 * not the reply parsed.
 */
package com.community.data.ui.my;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.community.data.R;
import com.community.data.adapter.my.ItemOnlineRlAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolunteerAnswerActivity extends BaseActivity {
    private LRecyclerView recyclerView;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private ItemOnlineRlAdapter adapter;
    /**
     * Total rows reported by the last reply; 0 when the reply has no tcount, which makes the next
     * load more stop paging.
     */
    private int tcount = 0;
    /**
     * pageIndex is 1-based and sent as page; pageSize is sent as pagesize and also passed to
     * refreshComplete.
     */
    private int pageIndex = 1, pageSize = 20;
    private List<OnlineBean> listAll = new ArrayList<>();
    private int classId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_answer);

        init();
    }

    @Override
    protected void initViews() {
        getTittle();
        getBack();

        recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("解答问题");
        initRecycler();
        // Runs after initRecycler so the refresh listener that loads page 1 is already attached.
        recyclerView.forceToRefresh();
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        // The user id stored in preferences; when none is stored, -1 is sent.
        map.put("volunteer_id", "" + SharedPreferencesUtils.getInt(mContext, "USER_ID", -1));
        map.put("pagesize", "" + pageSize);
        map.put("page", "" + pageIndex);
        HttpUtil.getData("yjd", mContext, handler, 0, map);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 0:
                if (null != msg.obj) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + jsonObject.toString());
                        if (jsonObject.has("tcount")) {
                            tcount = jsonObject.getInt("tcount");
                        } else {
                            tcount = 0;
                        }

                        if (jsonObject.has("ttable")) {
                            // The page is appended to the adapter rather than set, so pages stack
                            // until a refresh clears it.
                            listAll = JSON.parseArray(jsonObject.getString("ttable"), OnlineBean.class);
                            adapter.addAll(listAll);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Also reached after a JSONException, so a bad reply still stops the header or
                    // footer animation.
                    recyclerView.refreshComplete(pageSize);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    recyclerView.refreshComplete(pageSize);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                break;
        }
        return false;
    }

    private void initRecycler() {
        adapter = new ItemOnlineRlAdapter(mContext);
        adapter.setDataList(listAll);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(true);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions index the adapter's own list, which holds every page loaded since the
                // last refresh.
                Logs.w("position = " + adapter.mDataList.get(position).getId());
                Bundle bundle = new Bundle();
                bundle.putInt("CLASSID", classId);
                bundle.putInt("ID", adapter.mDataList.get(position).getId());
                Go(OlineAnsewerDetailActivity.class, bundle, false);
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the reload keeps page 1 from being added after stale rows.
                adapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                pageIndex = 1;
                loadData();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With tcount 45, the adapter first holds 20, which is below 45, so page 2 loads.
                // At 40, page 3 loads. At 45 the count is no longer below tcount, so the footer
                // shows no more.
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
