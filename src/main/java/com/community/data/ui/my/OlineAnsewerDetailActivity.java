/*
 * Shows one question with its answers and a list of other questions from the same column, and lets
 * permitted users post an answer. initObj reads the question id and column id from the intent and
 * starts two requests whose responses come back to handleMessage by what code: 0 for the question
 * with its answers, 2 for the other questions. Submitting an answer uses code 1, whose handler
 * clears the input and repeats request 0. Each response rebuilds its list adapter from scratch.
 * The FLAG and USER_ID values from preferences decide in setView whether the reply area becomes
 * visible.
 */
package com.community.data.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.community.data.R;
import com.community.data.adapter.my.ItemOnlineOtherRlAdapter;
import com.community.data.adapter.my.ItemOnlineReplayRlAdapter;
import com.community.data.bean.home.OnlineBean;
import com.community.data.bean.my.OnlineDetailBean;
import com.community.data.bean.my.VolunteerBean;
import com.community.data.common.BaseActivity;
import com.community.data.utils.HttpUtil;
import com.community.data.utils.JSONHelper;
import com.community.data.utils.MaxLRecyclerView;
import com.community.data.utils.MyGridLayoutManager;
import com.ftx.base.utils.ACache;
import com.ftx.base.utils.CustomToast;
import com.ftx.base.utils.DateUtil;
import com.ftx.base.utils.Logs;
import com.ftx.base.utils.SharedPreferencesUtils;
import com.ftx.base.utils.StringUtil;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OlineAnsewerDetailActivity extends BaseActivity {
    private TextView tittleText;
    private TextView contextText;
    private TextView userText;
    private TextView timeText;
    private LinearLayout onlineLl;
    private LinearLayout repalyLl;
    private EditText contentEdit;
    private TextView submitText;
    private LinearLayout relatedLl;
    private MaxLRecyclerView onlineRecyclerView;
    private LRecyclerView recyclerView;
    /**
     * Column id from the CLASSID extra, 0 when absent. It is sent with the other-questions request
     * and compared with the user's columns in setView.
     */
    private int classId = 0;
    private int id = 0;
    /**
     * Role value from preferences, -1 when unset. It chooses the reply-area check in setView and
     * the biaoshi value on submit.
     */
    private int flag = 0;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerViewAdapter mLRecyclerOtherViewAdapter;
    private ItemOnlineReplayRlAdapter adapter;
    private ItemOnlineOtherRlAdapter adapterOther;
    private List<OnlineBean> listAll = new ArrayList<>();
    private List<OnlineBean> listOtherAll = new ArrayList<>();
    private OnlineDetailBean bean;
    private int userID=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oline_ansewer_detail);
        this.init();
    }

    protected void initViews() {
        getTittle();
        getBack();
        tittleText = findViewById(R.id.tittle_text);
        contextText = findViewById(R.id.context_text);
        userText = findViewById(R.id.user_text);
        timeText = findViewById(R.id.time_text);
        onlineLl = findViewById(R.id.online_ll);
        repalyLl = findViewById(R.id.repaly_ll);
        onlineRecyclerView = findViewById(R.id.online_recycler_view);
        contentEdit = findViewById(R.id.content_edit);
        submitText = findViewById(R.id.submit_text);
        relatedLl = findViewById(R.id.related_ll);
        recyclerView = findViewById(R.id.recycler_view);
    }

    protected void initObj() {
        titleTxt.setText("在线解答");
        Intent intent=getIntent();
        // Callers that pass no CLASSID, such as the question list screen, get column 0.
        if (intent.hasExtra("CLASSID")){
            classId=intent.getIntExtra("CLASSID",0);
        }else{
            classId=0;
        }
        id=intent.getIntExtra("ID",0);
        loadData();
        loadOtherData();
        submitText.setOnClickListener(this);
        // flag and userID are read here, after the requests are started; setView reads them when
        // the question response is handled.
        flag= SharedPreferencesUtils.getInt(mContext,"FLAG",-1);
        userID=SharedPreferencesUtils.getInt(mContext,"USER_ID",-1);

    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + id);
        map.put("page", "1");
        // Page 1 with a page size of 65535 asks for all answers in one response.
        map.put("pagesize", "65535");
        HttpUtil.getData("wdxq", mContext, handler, 0, map);
    }
    /**
     * 在线解答
     */
    private void loadAnsewerData() {
        // The input is trimmed, so text of only spaces counts as empty and shows a toast instead
        // of sending a request.
        if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            Map<String, String> map = new HashMap<>();
            // biaoshi is 2 when flag is 0, and 1 for any other flag, including the default -1.
            map.put("biaoshi",  (flag==0? 2:1) + "");
            map.put("program_id", "" + id);
            // The user id is read from preferences again here rather than taken from userID; it is
            // -1 when missing.
            map.put("vid", SharedPreferencesUtils.getInt(mContext,"USER_ID",-1)+"");
            map.put("answer",contentEdit.getText().toString().trim());
            // What code 1 routes the reply to the branch that clears the input and reloads the
            // question.
            HttpUtil.getData("jdtj", mContext, handler, 1, map);
        }else{
            CustomToast.showToast(mContext,"请填写解答内容");
        }
    }

    /**
     * 其他在线
     */
    private void loadOtherData() {
        Map<String, String> map = new HashMap<>();
        map.put("column_id", "" + classId);
        // What code 2 routes the response to the branch that fills the other-questions list.
        HttpUtil.getData("qtwt", mContext, handler, 2, map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_text:
              // Only the submit button is handled; clicks on other views do nothing.
              loadAnsewerData();
                break;
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + jsonObject.toString());
                        // Without ttable_p, neither the header nor the answer list is touched,
                        // even if ttable_a is present.
                        if (jsonObject.has("ttable_p")) {
                            bean = JSONHelper.parseObject(jsonObject.getString("ttable_p"), OnlineDetailBean.class);
                            setView();
                            if (jsonObject.has("ttable_a")) {
                                listAll = JSON.parseArray(
                                        jsonObject.getString("ttable_a"), OnlineBean.class);
                                // initRecycler builds a new adapter each time, so a reload after
                                // submitting replaces the answer list rather than appending to it.
                                initRecycler();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                // Runs on any response to the submit, whatever its body, then reloads the question
                // so the list shows the current answers.
                contentEdit.setText("");
                loadData();
                break;
            case 2:
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        Logs.w("obj qt = " + jsonObject.toString());
                        if (jsonObject.has("ttable")) {
                            listOtherAll = JSON.parseArray(
                                    jsonObject.getString("ttable"), OnlineBean.class);
                            Logs.w("obj qt = " + jsonObject.toString());
                            // The other-questions list is rebuilt with a new adapter on each
                            // response.
                            initOtherRecycler();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return false;
    }
    private  void setView(){
        // TextUtils.isEmpty is also true for null, so a missing title, description or name shows
        // as an empty string.
        tittleText.setText(TextUtils.isEmpty(bean.getTitle())?"":bean.getTitle());
        contextText.setText(TextUtils.isEmpty(bean.getDescribe())?"":bean.getDescribe());
        userText.setText(!TextUtils.isEmpty(bean.getUname())?bean.getUname():"");
        // add_time is converted to a timestamp by StringUtil and then formatted back to text by
        // DateUtil.
        timeText.setText(DateUtil.getDateTime(StringUtil.dateToTimestamp(bean.getAdd_time())));
        // For flag values other than 0 and 1, the reply area keeps the visibility set in the
        // layout.
        switch (flag){
            case 0:
                // With flag 0, the reply area opens only when the asker's id equals the stored
                // user id.
                if (bean.getUser_id()==userID){
                    repalyLl.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                // the reply area is shown when one of the user's columns matches this question's column
                VolunteerBean vBean = (VolunteerBean) ACache.get(mContext).getAsObject("USER_BEAN_V");
                // A cleared cache gives null, read as no columns.
                if (vBean == null) vBean = new VolunteerBean();
                Logs.w("classId == "+classId);
                // Example: columns "3" and " 7" with classId 7; the second entry trims to 7 and
                // shows the reply area. With classId -1 the first entry already matches, but an
                // empty column list shows nothing.
                for (String str : vBean.getColumnId()) {
                    Logs.w( "s = "+str );
                    if (Integer.valueOf(str.trim())==classId||classId==-1){
                        repalyLl.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                break;
        }
    }

    private void initRecycler() {
        adapter = new ItemOnlineReplayRlAdapter(mContext);
        adapter.setDataList(listAll);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        // A single-column grid with scrolling enabled holds the answers.
        MyGridLayoutManager layoutManager=new MyGridLayoutManager(mContext,1);
        layoutManager.setScrollEnabled(true);
        onlineRecyclerView.setLayoutManager(layoutManager);
        onlineRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // Pull-to-refresh and load-more are off because request 0 already returns every answer.
        onlineRecyclerView.setPullRefreshEnabled(false);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logs.w("position = "+adapter.mDataList.get(position).getId());
                Bundle bundle = new Bundle();
                bundle.putInt("CLASSID",classId);
                bundle.putInt("ID", adapter.mDataList.get(position).getId());
            }
        });
        onlineRecyclerView.setLoadMoreEnabled(false);
    }

    private void initOtherRecycler() {
        adapterOther = new ItemOnlineOtherRlAdapter(mContext);
        adapterOther.setDataList(listOtherAll);
        mLRecyclerOtherViewAdapter = new LRecyclerViewAdapter(adapterOther);
        MyGridLayoutManager layoutManager=new MyGridLayoutManager(mContext,1);
        // Scrolling is turned off on the other-questions list.
        layoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mLRecyclerOtherViewAdapter);
        recyclerView.setPullRefreshEnabled(false);
        // Tapping another question opens a new detail screen with the same column id and that
        // question's id.
        mLRecyclerOtherViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logs.w("position = "+adapterOther.mDataList.get(position).getId());
                Bundle bundle = new Bundle();
                bundle.putInt("CLASSID",classId);
                bundle.putInt("ID", adapterOther.mDataList.get(position).getId());
                Go(OlineAnsewerDetailActivity.class, bundle, false);
            }
        });
        recyclerView.setLoadMoreEnabled(false);
    }

}
