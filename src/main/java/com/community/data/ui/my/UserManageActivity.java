/*
 * Shows a paged list of users under review and lets the viewer filter it by status and give a
 * verdict on one user. A pull refresh, a filter choice and each onResume clear the list and
 * request page 1 from user_shlby. Load-more asks for the next page until the adapter holds tcount
 * rows. Tapping a row stores its index in positionLoc and opens the verdict popup, whose choice is
 * sent to user_sh; the what 1 reply then updates that row in place.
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
import com.community.data.adapter.my.ItemUserManageRlAdapter;
import com.community.data.bean.my.UserManagerBean;
import com.community.data.common.BaseActivity;
import com.community.data.utils.FStatusPopupWindow;
import com.community.data.utils.HttpUtil;
import com.community.data.utils.StatusPopupWindow;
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

public class UserManageActivity extends BaseActivity {
    private ItemUserManageRlAdapter adapter;
    private TextView statusText;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Total row count from the last what 0 reply, or 0 when the reply has none. Load-more stops
     * once the adapter holds this many rows.
     */
    private int tcount = 0;
    /**
     * Page requested next. It is reset to 1 on every refresh and raised by one per load-more.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private List<UserManagerBean> listAll = new ArrayList<>();
    private StatusPopupWindow popupWindow;
    private FStatusPopupWindow fStatusPopupWindow;
    /**
     * Adapter index of the row the verdict applies to, or -1 for none.
     */
    private int positionLoc = -1;
    /**
     * The list filter: -1 all, 0 pending, 1 pass, 2 refused.
     */
    private int status = -1;
    /**
     * The review verdict: 1 pass, 2 refuse.
     */
    private int shStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manage);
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
        titleTxt.setText("用户管理");
        //设置列表
        initRecycler();
        statusText.setOnClickListener(this);
        popupWindow = new StatusPopupWindow(mContext, itemsOnClick);
        fStatusPopupWindow = new FStatusPopupWindow(mContext, itemsFOnClick);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen comes to the front, the list is cleared and rebuilt from page 1.
        recyclerView.forceToRefresh();
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        // The -1 filter is sent as an empty status; any other filter is sent as its number, e.g. 2
        // as "2".
        map.put("status", status == -1 ? "" : ("" + status));
        map.put("pagesize", "" + pageSize);
        map.put("page", "" + pageIndex);
        HttpUtil.getData("user_shlby", mContext, handler, 0, map);
    }


    private void loadShData() {
        // Without a chosen row no request is sent, so a verdict given after the filter popup reset
        // positionLoc is dropped.
        if (positionLoc != -1) {
            Map<String, String> map = new HashMap<>();
            map.put("user_id", "" + adapter.mDataList.get(positionLoc).getId());
            map.put("status", "" + shStatus);
            HttpUtil.getData("user_sh", mContext, handler, 1, map);
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.obj != null) {
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + object.toString());
                        if (object.has("tcount")) {
                            tcount = object.getInt("tcount");
                        } else
                            tcount = 0;
                        if (object.has("ttable")) {
                            // Each reply's rows are appended to what the adapter already holds.
                            // The refresh listener clears the adapter first, so page 1 starts from
                            // empty.
                            listAll = JSON.parseArray(object.getString("ttable"), UserManagerBean.class);
                            adapter.addAll(listAll);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // refreshComplete runs after a parse failure and, in the else branch, after an
                    // empty reply too, so the spinner stops in every case.
                    recyclerView.refreshComplete(pageSize);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    recyclerView.refreshComplete(pageSize);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                break;
            case 1:
                // The reply body is not read. A what 1 reply marks the row still chosen at that
                // moment with the verdict; none is chosen once the filter opened or the list was
                // refreshed past it.
                if (positionLoc != -1 && positionLoc < adapter.mDataList.size()) {
                    adapter.mDataList.get(positionLoc).setStatus(shStatus);
                    adapter.notifyDataSetChanged();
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
                // Clearing the chosen row here keeps a later verdict from landing on a stale
                // index.
                positionLoc = -1;
                fStatusPopupWindow.showAtLocation((View) findViewById(R.id.user_manage_text), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    private View.OnClickListener itemsFOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each filter choice stores the status for loadData and forces a refresh, which clears
            // the list and asks for page 1 under the new filter. Cancel only closes the popup.
            fStatusPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.pass_text:
                    Logs.w("pass_text");
                    statusText.setText("状态：正常");
                    status = 1;
                    recyclerView.forceToRefresh();
                    break;
                case R.id.wait_text:
                    Logs.w("pass_text");
                    statusText.setText("状态：未审核");
                    status = 0;
                    recyclerView.forceToRefresh();
                    break;
                case R.id.refuse_text:
                    Logs.w("refuse_text");
                    statusText.setText("状态：未通过");
                    status = 2;
                    recyclerView.forceToRefresh();
                    break;
                case R.id.all_text:
                    Logs.w("pass_text");
                    statusText.setText("状态");
                    status = -1;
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

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The verdict is stored in shStatus before loadShData reads it, and the what 1 handler
            // reads it again to mark the row.
            popupWindow.dismiss();
            switch (v.getId()) {
                case R.id.pass_text:
                    Logs.w("pass_text");
                    shStatus = 1;
                    loadShData();
                    break;
                case R.id.refuse_text:
                    Logs.w("refuse_text");
                    shStatus = 2;
                    loadShData();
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

    /**
     * 初始化列表
     */
    private void initRecycler() {
        adapter = new ItemUserManageRlAdapter(mContext);
        adapter.setDataList(listAll);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(true);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logs.w("position = " + adapter.mDataList.get(position).getId());
                // The tapped index is kept until a verdict reply marks it or the filter popup
                // clears it.
                positionLoc = position;
                popupWindow.showAtLocation((View) findViewById(R.id.user_manage_text), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        //第1步
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                pageIndex = 1;
                loadData();
            }
        });
        //第2步
        recyclerView.forceToRefresh();
        //第3步
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With tcount 45 and pageSize 20, load-more fetches page 2 at 20 rows and page 3
                // at 40. At 45 rows the size is no longer below tcount, so the footer shows no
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
}
