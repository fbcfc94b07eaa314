/*
 * Shows information categories fetched from the server in a four-column grid and lets the user
 * pick one. initObj reads the launch mode from the FLAG extra, builds the grid, requests "fllb"
 * with message code 0 and clears CLASSIFY_ID to -10. handleMessage later fills the grid from the
 * reply's "ttable" array. Picking a category writes its id and title to preferences, which
 * MainActivity reads on resume to switch tabs, and in mode 1 the choice is also handed back as an
 * activity result.
 */
package com.community.data.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.community.data.R;
import com.community.data.adapter.home.ItemHomeClassifyRlAdapter;
import com.community.data.bean.home.MessageBean;
import com.community.data.common.BaseActivity;
import com.community.data.common.Constants;
import com.community.data.utils.HttpUtil;
import com.community.data.utils.MyGridLayoutManager;
import com.ftx.base.utils.Logs;
import com.ftx.base.utils.SharedPreferencesUtils;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyActivity extends BaseActivity {

    private LRecyclerView recyclerView;
    private ItemHomeClassifyRlAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private List<MessageBean> listAll = new ArrayList<>();
    /**
     * A value of 1 means the caller wants the choice returned as an activity result; any other
     * value only stores it in preferences.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        init();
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
                            // parseArray builds a new list, so it has to be passed to the adapter
                            // again, because the list set in initRecycler is no longer the one
                            // shown.
                            listAll = JSON.parseArray(obj.getString("ttable"), MessageBean.class);
                            adapter.setDataList(listAll);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Also runs after a parse failure, redrawing whatever data the adapter already
                    // held.
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                break;
        }

        return false;
    }

    @Override
    protected void initViews() {
        getTittle();
        getBack();
        recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void initObj() {
        Intent intent = getIntent();
        if (intent.hasExtra(Constants.FLAG)) {
            flag = intent.getIntExtra(Constants.FLAG, 0);
        }
        titleTxt.setText("信息分类");
        initRecycler();
        loadData();
        // Clears any earlier pick, so MainActivity does not switch tabs unless the user picks
        // again here.
        SharedPreferencesUtils.putInt(mContext, Constants.CLASSIFY_ID, -10);
    }

    @Override
    protected void loadData() {
        HashMap<String, String> param = new HashMap<>();
        // The reply arrives in handleMessage as what 0.
        HttpUtil.getData("fllb", mContext, handler, 0, param);
    }

    @Override
    public void onClick(View view) {

    }

    private void initRecycler() {
        adapter = new ItemHomeClassifyRlAdapter(mContext, 0);
        adapter.setDataList(listAll);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(mContext, 4);
        gridLayoutManager.setScrollEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(false);
        //点击
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logs.w("position = " + position);
                // Example: with flag 1, choosing a category with id 7 stores 7, returns result
                // code 200 with extras ID=7 and TITTLE, then closes. When MainActivity next
                // resumes, it shows tab 2.
                if (flag == 1) {
                    SharedPreferencesUtils.putInt(mContext, Constants.CLASSIFY_ID, adapter.mDataList.get(position).getId());
                    SharedPreferencesUtils.putString(mContext, Constants.CLASSIFY_NAME, adapter.mDataList.get(position).getTitle());
                    Intent i = new Intent();
                    i.putExtra("ID", adapter.mDataList.get(position).getId());
                    i.putExtra("TITTLE", adapter.mDataList.get(position).getTitle());
                    Logs.w("adapter.mDataList.get(position).getId() " + adapter.mDataList.get(position).getId());
                    setResult(200, i);
                    finish();
                } else {
                    // With any other flag nothing is returned to the caller, and the choice
                    // reaches MainActivity only through preferences.
                    SharedPreferencesUtils.putInt(mContext, Constants.CLASSIFY_ID, adapter.mDataList.get(position).getId());
                    SharedPreferencesUtils.putString(mContext, Constants.CLASSIFY_NAME, adapter.mDataList.get(position).getTitle());

                    finish();
                }
            }
        });

        recyclerView.setLoadMoreEnabled(false);
        //设置颜色
        recyclerView.setFooterViewColor(R.color.text_def, R.color.text_def, android.R.color.white);

    }
}
