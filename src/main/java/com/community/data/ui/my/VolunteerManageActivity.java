/*
 * Lists volunteers for review, twenty per page, filtered by a status picked from a bottom popup,
 * and opens VolunteerActivity for a tapped volunteer. Each filter choice stores a status code,
 * relabels the status button and forces a refresh. The refresh listener clears the list, resets to
 * page 1 and calls loadData, which sends the stored status. Load more pages forward until the rows
 * shown reach the server's total. onResume forces the same refresh, so the list reloads whenever
 * the screen returns, such as after a review closes VolunteerActivity.
 */
package com.community.data.ui.my;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.community.data.R;
import com.community.data.adapter.my.ItemVolunteerManageRlAdapter;
import com.community.data.bean.my.VolunteerBean;
import com.community.data.common.BaseActivity;
import com.community.data.utils.HttpUtil;
import com.community.data.utils.VStatusPopupWindow;
import com.ftx.base.utils.Logs;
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

//志愿者管理
public class VolunteerManageActivity extends BaseActivity {
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private ItemVolunteerManageRlAdapter adapter;
    /**
     * Total rows from the last reply; 0 when tcount is absent, which makes the next load more mark
     * the list as complete.
     */
    private int tcount = 0;
    private int pageIndex = 1, pageSize = 20;
    private List<VolunteerBean> listAll = new ArrayList<>();
    private VStatusPopupWindow popupWindow;
    /**
     * Row last opened; reset to -1 each time the filter popup is shown.
     */
    private int positionLoc = -1;
    private TextView statusText;
    /**
     * Filter code: -1 all, 1 normal, 2 not passed, 0 not reviewed, matching the popup choices in
     * itemsOnClick.
     */
    private int status = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer);

        init();
    }

    @Override
    protected void initViews() {
        getTittle();
        getBack();

        recyclerView = findViewById(R.id.recycler_view);
        statusText = findViewById(R.id.status_text);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("志愿者管理");

        statusText.setOnClickListener(this);

        initRecycler();

        // itemsOnClick is a field initialiser, so it already exists when passed here.
        popupWindow = new VStatusPopupWindow(mContext, itemsOnClick);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first show right after onCreate, and on every return from VolunteerActivity, so
        // reviewed statuses are current.
        recyclerView.forceToRefresh();
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        // -1 goes out as an empty value; every other code is sent as its number.
        map.put("status", status == -1 ? "" : "" + status);
        map.put("pagesize", "" + pageSize);
        map.put("page", "" + pageIndex);
        HttpUtil.getData("volunteer_shlby", mContext, handler, 0, map);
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
                            listAll = JSON.parseArray(jsonObject.getString("ttable"), VolunteerBean.class);
                            // Appended to the adapter; listAll is reassigned and holds only the
                            // latest page.
                            adapter.addAll(listAll);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached even after a JSONException, so the refresh or load-more animation
                    // ends on a bad reply too.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.status_text:
                Logs.w("status_text");
                positionLoc = -1;
                // Shown at the bottom center of the window holding the volunteer_manage_text view.
                popupWindow.showAtLocation((View) findViewById(R.id.volunteer_manage_text),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    private void initRecycler() {
        adapter = new ItemVolunteerManageRlAdapter(mContext);
        adapter.setDataList(listAll);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(true);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logs.w("id = " + adapter.mDataList.get(position).getVid());
                positionLoc = position;
                Bundle bundle = new Bundle();
                // The whole bean goes under BEAN, the key VolunteerActivity reads to fill its
                // views before its own requests return.
                bundle.putSerializable("BEAN", adapter.mDataList.get(position));
                Go(VolunteerActivity.class, bundle, false);
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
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
                // Example: tcount 30, pageSize 20. Page 1 gives 20 rows, below 30, so page 2
                // loads. At 30 rows the count is no longer below tcount, and the footer shows no
                // more.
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

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //隐藏弹窗
            popupWindow.dismiss();

            // Each filter choice sets status before forceToRefresh, because that refresh reaches
            // loadData, which reads it; cancel and unknown ids leave the filter and the list as
            // they were.
            switch (v.getId()) {
                case R.id.all_text:
                    Logs.w("pass_text");
                    statusText.setText("状态");
                    status = -1;
                    recyclerView.forceToRefresh();
                    break;
                case R.id.pass_text:
                    Logs.w("pass_text");
                    statusText.setText("状态：正常");
                    status = 1;
                    recyclerView.forceToRefresh();
                    break;
                case R.id.refuse_text:
                    Logs.w("refuse_text");
                    statusText.setText("状态：未通过");
                    status = 2;
                    recyclerView.forceToRefresh();
                    break;
                case R.id.wait_text:
                    Logs.w("wait_text");
                    statusText.setText("状态：未审核");
                    status = 0;
                    recyclerView.forceToRefresh();
                    break;
                case R.id.popup_cancel_text:
                    Logs.w("popup_cancel_text");
                    break;
                default:
                    Logs.w("default");
                    break;
            }
        }
    };
}
