/*
 * Shows one volunteer's details for review and lets the reviewer set that volunteer's status. The
 * bean passed in under BEAN fills the text views at once. The category list is requested next, and
 * only its reply triggers the detail request. The detail reply can then pick matching categories
 * out of that list for a three-column grid. Tapping the normal or disable button submits a status,
 * and the screen closes when the reply arrives.
 */
package com.community.data.ui.my;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.community.data.R;
import com.community.data.adapter.search.ItemSearchClassifyRlAdapter;
import com.community.data.bean.home.MessageBean;
import com.community.data.bean.my.VolunteerBean;
import com.community.data.common.BaseActivity;
import com.community.data.utils.HttpUtil;
import com.community.data.utils.MyGridLayoutManager;
import com.ftx.base.utils.Logs;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//审核志愿者
public class VolunteerActivity extends BaseActivity {
    private TextView nameText, sexText, telText;

    private LRecyclerView lRecyclerView,recyclerView;
    private ItemSearchClassifyRlAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    private TextView volunteerInfoText;

    /**
     * Starts as the intent's bean and is replaced by the first row of the detail reply; its vid
     * keys both the detail and review requests.
     */
    private VolunteerBean volunteerBean;

    /**
     * Status to submit: 1 from the normal button, 2 from the disable button, set just before
     * loadShData reads it.
     */
    private int status = 0;

    private TextView statusText;

    private TextView normalText, disableText;

    /**
     * Every category from the category list reply; branch 0 of handleMessage filters it into
     * listAll.
     */
    private List<MessageBean> listAllTemp = new ArrayList<>();

    /**
     * Same list object given to the grid adapter in initRecycler; holds only categories whose ids
     * appear in the volunteer's column ids.
     */
    private List<MessageBean> listAll = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer2);

        init();
    }

    @Override
    protected void initViews() {
        getTittle();
        getBack();

        nameText = findViewById(R.id.name_text);
        sexText = findViewById(R.id.sex_text);
        statusText = findViewById(R.id.status_text);
        telText = findViewById(R.id.tel_text);
        lRecyclerView = findViewById(R.id.recycler_view);
        volunteerInfoText = findViewById(R.id.volunteer_info_text);
        normalText = findViewById(R.id.normal_text);
        disableText = findViewById(R.id.disable_text);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("志愿者");
        // Must be read before setView and the requests below, which all use this bean.
        volunteerBean = (VolunteerBean) getIntent().getSerializableExtra("BEAN");

        normalText.setOnClickListener(this);
        disableText.setOnClickListener(this);

        setView();

        initRecycler();

        // Only the category list is requested here; its reply calls loadData, so the list exists
        // before the detail reply is matched against it.
        loadFLLBData();
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("volunteer_id", "" + volunteerBean.getVid());
        // Tag 0 matches the handleMessage branch that replaces the bean and fills the grid.
        HttpUtil.getData("volunteer_shxqy", mContext, handler, 0, map);
    }

    private void loadFLLBData() {
        HashMap<String, String> map = new HashMap<>();
        // Tag 2 matches the branch that stores listAllTemp and then calls loadData.
        HttpUtil.getData("fllb", mContext, handler, 2, map);
    }

    private void loadShData() {
        Map<String, String> map = new HashMap<>();
        map.put("volunteer_id", "" + volunteerBean.getVid());
        map.put("status", "" + status);

        // Tag 1 matches the branch that finishes the activity.
        HttpUtil.getData("volunteer_sh", mContext, handler, 1, map);
    }

    private void setView() {
        nameText.setText(TextUtils.isEmpty(volunteerBean.getVname()) ? "" : volunteerBean.getVname());
        sexText.setText(TextUtils.isEmpty(volunteerBean.getSex()) ? "" : volunteerBean.getSex());
        telText.setText(TextUtils.isEmpty(volunteerBean.getTel()) ? "" : volunteerBean.getTel());

        // The eight leading spaces indent the first line of the introduction; empty content shows
        // nothing.
        volunteerInfoText.setText(TextUtils.isEmpty(volunteerBean.getContent()) ? "" :
                "        " + volunteerBean.getContent());

        // Only the value 1 gets the normal label; any other non-empty value gets the disabled
        // label, and an empty value leaves the text unchanged.
        if (!TextUtils.isEmpty(volunteerBean.getStatus())) {
            statusText.setText(volunteerBean.getStatus().equals("1") ?
                    "正常" : "禁用");
        }

        // Lets a long introduction scroll inside its own TextView.
        volunteerInfoText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }


    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 0:
                if (null != msg.obj) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.has("ttable")) {
                            volunteerBean =
                                    JSON.parseArray(jsonObject.getString("ttable"), VolunteerBean.class).get(0);
                            Logs.w(volunteerBean.getColumn_id());

                            // Order follows column_ids, not listAllTemp: with column ids {"3", "
                            // 5"} and categories with ids 5, 3, 7, trim makes " 5" into 5 and
                            // listAll holds 3 then 5; an id with no matching category adds
                            // nothing.
                            String[] column_ids = volunteerBean.getColumnId();
                            for (int i = 0; i < column_ids.length; i++) {
                                for (int j = 0; j < listAllTemp.size(); j++) {
                                    if (Integer.valueOf(column_ids[i].trim()) == listAllTemp.get(j).getId()) {
                                        listAll.add(listAllTemp.get(j));
                                    }
                                }
                            }

                            setView();

                            adapter.setDataList(listAll);
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                // Closes whatever the reply holds; the management list refreshes in its onResume
                // when it returns to the front.
                finish();
                break;
            case 2:
                if (null != msg.obj) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + jsonObject.toString());
                        if (jsonObject.has("ttable")) {
                            // Replaced wholesale; loadData runs only once this list is set, so
                            // branch 0 has categories to match.
                            listAllTemp = JSON.parseArray(jsonObject.getString("ttable"), MessageBean.class);
                            loadData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.normal_text:
                Logs.w("normal_text");
                status = 1;
                loadShData();
                break;
            case R.id.disable_text:
                Logs.w("disable_text");
                status = 2;
                loadShData();
                break;
        }
    }

    private void initRecycler() {
        // Pull refresh and load more are both off below, so the grid shows just what branch 0 puts
        // in listAll.
        adapter = new ItemSearchClassifyRlAdapter(mContext, 1);
        adapter.setDataList(listAll);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);

        MyGridLayoutManager myGridLayoutManager = new MyGridLayoutManager(mContext, 3);
        myGridLayoutManager.setScrollEnabled(true);
        lRecyclerView.setLayoutManager(myGridLayoutManager);
        lRecyclerView.setAdapter(mLRecyclerViewAdapter);
        lRecyclerView.setPullRefreshEnabled(false);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logs.w("position = " + position);
            }
        });

        lRecyclerView.setLoadMoreEnabled(false);

        lRecyclerView.setFooterViewColor(R.color.text_def, R.color.text_def, android.R.color.white);
    }
}
