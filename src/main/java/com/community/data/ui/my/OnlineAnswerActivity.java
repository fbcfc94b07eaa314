/*
 * Shows a paged list of online answers filtered by a category chosen from a horizontal strip. On
 * start it requests the category list ("fllb", reply what 0), then builds the paged list. When the
 * categories arrive, the first one is selected and a forced refresh loads page 1 of its answers
 * ("zxjd", reply what 1). The fields classId, pageIndex and tcount carry the request state between
 * the refresh, load-more and category-click callbacks and the reply handler. Each reply appends
 * one page to the adapter. Tapping an answer opens its detail screen with the category and answer
 * ids.
 */
package com.community.data.ui.my;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.community.data.R;
import com.community.data.adapter.my.ItemOnlineRlAdapter;
import com.community.data.adapter.policy.TypeListAdapter;
import com.community.data.bean.home.MessageBean;
import com.community.data.bean.home.OnlineBean;
import com.community.data.common.BaseActivity;
import com.community.data.utils.HttpUtil;
import com.ftx.base.utils.Logs;
import com.ftx.base.utils.SharedPreferencesUtils;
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
 * 在线解答
 */
public class OnlineAnswerActivity extends BaseActivity {


    private HorizontalListView horizonListview;                 //横向滑动条
    private LRecyclerView recyclerView;
    private List<MessageBean> list = new ArrayList<>();
    private TypeListAdapter typeListAdapter;
    private ItemOnlineRlAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * Total number of answers reported by the last list reply; load-more compares the loaded row
     * count against it and falls back to 0 when the reply has no "tcount".
     */
    private int tcount = 0;
    private int pageIndex = 1; // 第几页
    private int pageSize = 20; // 每页的条数
    private List<OnlineBean> listAll = new ArrayList<>();
    /**
     * Category sent as "column_id". It stays 0 until the category reply selects the first entry or
     * the user taps one.
     */
    private int classId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_answer);
        init();
    }

    @Override
    protected void initViews() {
        getTittle();
        getBack();
        getRigth();
        horizonListview = findViewById(R.id.horizon_listview);
        recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("在线解答");
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(R.mipmap.ic_search);
        rightLL.setOnClickListener(this);
        loadMessageData();
        initRecycler();

        // Switching category changes classId, then empties the list and restarts from page 1.
        horizonListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Logs.w("Type = " + list.get(position).getTitle());
                classId = list.get(position).getId();
                // The clear and notify run before the forced refresh so rows from the old category
                // are never shown under the new one.
                adapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                pageIndex = 1;
                recyclerView.forceToRefresh();
            }
        });
    }

    @Override
    protected void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        // If no user id is stored, "-1" is sent as volunteer_id.
        params.put("volunteer_id", "" + SharedPreferencesUtils.getInt(mContext, "USER_ID", -1));
        params.put("column_id", "" + classId);
        params.put("pagesize", "" + pageSize);
        params.put("page", "" + pageIndex);
        // The reply comes back to handleMessage as what 1 with the JSON text in msg.obj.
        HttpUtil.getData("zxjd", mContext, handler, 1, params);
    }


    private void loadMessageData() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The category request sends no parameters; its reply arrives as what 0.
        HttpUtil.getData("fllb", mContext, handler, 0, params);
    }


    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.obj != null) {
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + obj.toString());
                        if (obj.has("ttable")) {
                            list = JSON.parseArray(obj.getString("ttable"), MessageBean.class);
                            // No categories: nothing to select or load.
                            if (list == null || list.isEmpty()) break;
                            // Marks the first category as selected and uses its id before the
                            // strip is bound. The forced refresh then runs onRefresh, which loads
                            // page 1 for that id.
                            list.get(0).setFlag(true);
                            classId = list.get(0).getId();
                            Logs.w("classId = " + classId);
                            recyclerView.forceToRefresh();
                            typeListAdapter = new TypeListAdapter(mContext, list);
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
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + obj.toString());
                        // tcount is refreshed on every page reply, so it tracks the total the
                        // server reports for the current category.
                        if (obj.has("tcount"))
                            tcount = obj.getInt("tcount");
                        else
                            tcount = 0;
                        if (obj.has("ttable")) {
                            listAll = JSON.parseArray(obj.getString("ttable"), OnlineBean.class);
                            // Rows are appended rather than replaced, so successive pages
                            // accumulate in the adapter until a refresh clears it.
                            adapter.addAll(listAll);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The refresh or load-more indicator is stopped on both the parsed and the
                    // empty-reply paths, so the list never stays stuck in a loading state.
                    recyclerView.refreshComplete(pageSize);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    recyclerView.refreshComplete(pageSize);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_ll:
                // Stores -1 under "CLASSIFY_ID" before closing, so a screen that reads that key
                // later gets -1.
                SharedPreferencesUtils.putInt(mContext, "CLASSIFY_ID", -1);
                finish();
                break;
            default:
                break;
        }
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
                // The row position indexes adapter.mDataList directly, and that row's id is passed
                // as "ID" together with the current classId.
                Logs.w("position = " + adapter.mDataList.get(position).getId());
                Bundle bundle = new Bundle();
                bundle.putInt("CLASSID",classId);
                bundle.putInt("ID",adapter.mDataList.get(position).getId());
                Go(OlineAnsewerDetailActivity.class,bundle,false);
            }
        });

        // Pull-to-refresh and forced refresh both come here: the list is emptied and page 1 is
        // requested.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                pageIndex = 1;
                loadData();
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With pageSize 20 and tcount 45, pages 2 and 3 are requested while 20 and then 40
                // rows are loaded. Once 45 rows are loaded, 45 < 45 fails and the footer shows
                // that there is no more data.
                if (adapter.mDataList.size() < tcount) {
                    pageIndex += 1;
                    loadData();
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });

        recyclerView.setLoadMoreEnabled(true);
        // 设置底部加载颜色
        recyclerView.setFooterViewColor(R.color.text_def, R.color.text_def, android.R.color.white);
    }
}
