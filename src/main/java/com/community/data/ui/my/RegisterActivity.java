/*
 * Registers either an ordinary user (FLAG 0) or a volunteer (FLAG 1) from one form, hiding the
 * fields the other mode does not use. Sex comes from a bottom popup. Volunteers also pick
 * categories in a second popup whose grid is filled from the "fllb" request (reply what 2) the
 * first time it opens while no categories are loaded. Pressing register runs loadData, which
 * checks the fields in a fixed order, toasts the first failing rule and otherwise posts
 * "user_register" (what 0) or "volunteer_register" (what 1). The selected category ids are joined
 * into columnId when the category popup is submitted, and loadData reads that string.
 */
package com.community.data.ui.my;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.community.data.R;
import com.community.data.adapter.search.ItemSearchClassifyRlAdapter;
import com.community.data.bean.home.MessageBean;
import com.community.data.common.BaseActivity;
import com.community.data.utils.HttpUtil;
import com.community.data.utils.MyGridLayoutManager;
import com.community.data.utils.SearchPopupWindow;
import com.community.data.utils.SexPopupWindow;
import com.ftx.base.utils.CustomToast;
import com.ftx.base.utils.Logs;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

    private int flag = 0;                       // 0 代表 用户注册   1 代表志愿者注册

    private EditText nameText, ageEdit, jobEdit, contentEdit, phoneEdit, userEdit, passwordOneEdit, passwordTwoEdit;
    private TextView sexText, classifyText, registerText;

    private View classifyV, phoneV, ageV, jobV;

    private LinearLayout classifyLl, ageLl, jobLl, contentLl,phoneLL;

    private SexPopupWindow popupWindow;
    private SearchPopupWindow searchPopupWindow;
    private ItemSearchClassifyRlAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * Comma-joined ids of the chosen categories. It is empty until the category popup is submitted
     * with at least one item flagged.
     */
    private String columnId = "";
    private List<MessageBean> listAll = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
    }

    @Override
    protected void initViews() {
        getTittle();
        getBack();
        phoneLL = findViewById(R.id.phone_ll);
        classifyLl = findViewById(R.id.classify_ll);
        classifyText = findViewById(R.id.classify_text);
        classifyV = findViewById(R.id.classify_v);
        phoneV = findViewById(R.id.phone_v);
        nameText = findViewById(R.id.name_text);
        ageLl = findViewById(R.id.age_ll);
        ageEdit = findViewById(R.id.age_edit);
        ageV = findViewById(R.id.age_v);
        jobLl = findViewById(R.id.job_ll);
        jobEdit = findViewById(R.id.job_edit);
        jobV = findViewById(R.id.job_v);
        sexText = findViewById(R.id.sex_text);
        contentLl = findViewById(R.id.content_ll);
        contentEdit = findViewById(R.id.content_edit);
        phoneEdit = findViewById(R.id.phone_edit);
        userEdit = findViewById(R.id.user_edit);
        passwordOneEdit = findViewById(R.id.password_one_edit);
        passwordTwoEdit = findViewById(R.id.password_two_edit);
        registerText = findViewById(R.id.register_text);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("志愿者注册");
        // A missing "FLAG" extra means ordinary user registration.
        flag = getIntent().getIntExtra("FLAG", 0);
        // User mode hides the category and introduction rows. Volunteer mode hides the age and job
        // rows, matching the parameters each request sends.
        if (flag == 0) {
            titleTxt.setText("用户注册");
            classifyLl.setVisibility(View.GONE);
            classifyV.setVisibility(View.GONE);
            contentLl.setVisibility(View.GONE);
        } else {
            titleTxt.setText("志愿者注册");
            ageLl.setVisibility(View.GONE);
            ageV.setVisibility(View.GONE);
            jobLl.setVisibility(View.GONE);
            jobV.setVisibility(View.GONE);
        }

        classifyText.setOnClickListener(this);
        sexText.setOnClickListener(this);
        registerText.setOnClickListener(this);

        popupWindow = new SexPopupWindow(mContext, itemsOnClick);
        searchPopupWindow = new SearchPopupWindow(mContext, searchItemsOnClick);
        initRecycler();
    }

    /**
     * The sex popup closes on any tap. Only the two choice buttons change sexText, and cancel
     * leaves the previous value.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            switch (v.getId()) {
                case R.id.sex_boy_text:
                    Logs.w("sex_boy_text");
                    sexText.setText("男");
                    break;
                case R.id.sex_girl_text:
                    Logs.w("sex_girl_text");
                    sexText.setText("女");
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
     * Only the submit button is handled: it rebuilds columnId from the flagged items and closes
     * the popup only when something was chosen.
     */
    private View.OnClickListener searchItemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submit_text:
                    Logs.w("popup_cancel_text");
                    columnId = "";
                    // Each flagged id is followed by " ,", so ids 3 and 5 give "3 ,5 ,".
                    for (MessageBean bean : listAll) {
                        if (bean.getFlag()) {
                            columnId += bean.getId() + " ,";
                        }
                    }
                    // Drops only the final character, so "3 ,5 ," becomes "3 ,5 " with its
                    // trailing space kept.
                    if (columnId.length() > 1) {
                        columnId = columnId.substring(0, columnId.length() - 1);
                    }
                    // An empty columnId means no item was flagged. The popup stays open and a
                    // toast asks for a category.
                    if (columnId.length() > 0) {
                        searchPopupWindow.dismiss();
                        classifyText.setText("已选择");
                    } else {
                        CustomToast.showToast(mContext, "请选择类别");
                    }
                    break;
                default:
                    Logs.w("default");
                    break;
            }
        }
    };


    @Override
    protected void loadData() {
        // The checks run in order: login name, password, confirmation, then the two passwords must
        // match after trimming. The first one that fails shows its toast and nothing is sent.
        if (!TextUtils.isEmpty(userEdit.getText().toString().trim())) {
            if (!TextUtils.isEmpty(passwordOneEdit.getText().toString().trim())) {
                if (!TextUtils.isEmpty(passwordTwoEdit.getText().toString().trim())) {
                    if (passwordOneEdit.getText().toString().trim().equals(passwordTwoEdit.getText().toString().trim())) {
                        Map<String, String> params = new HashMap<String, String>();
                        // These fields are sent in both modes. Name and sex are not checked, so
                        // they may be empty, and sex keeps whatever text the view holds until a
                        // choice is made.
                        params.put("name", nameText.getText().toString().trim());
                        params.put("user", userEdit.getText().toString().trim());
                        params.put("pass1", passwordOneEdit.getText().toString().trim());
                        params.put("pass2", passwordTwoEdit.getText().toString().trim());
                        params.put("sex", sexText.getText().toString().trim());
                        // Further checks depend on the mode. Users need only an 11-character phone
                        // number. Volunteers need, in this order, a category, the phone number and
                        // a non-empty introduction.
                        switch (flag) {
                            case 0:
                                // The length check uses the trimmed text that is sent.
                                if (phoneEdit.getText().toString().trim().length() == 11) {
                                    params.put("age", ageEdit.getText().toString().trim());
                                    params.put("tel", phoneEdit.getText().toString().trim());
                                    params.put("job", jobEdit.getText().toString().trim());
                                    // User registration sends age, tel and job, and its reply
                                    // arrives as what 0.
                                    HttpUtil.getData("user_register", mContext, handler, 0, params);
                                } else {
                                    CustomToast.showToast(mContext, "请正确输入11位手机号码");
                                }
                                break;
                            case 1:
                                if (columnId.length()>0) {
                                    if (phoneEdit.getText().toString().trim().length() == 11) {
                                        if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                                            params.put("column_id", columnId);
                                            params.put("tel", phoneEdit.getText().toString().trim());
                                            params.put("content", contentEdit.getText().toString().trim());
                                            // Volunteer registration sends column_id, tel and
                                            // content, and its reply arrives as what 1.
                                            HttpUtil.getData("volunteer_register", mContext, handler, 1, params);
                                        } else {
                                            CustomToast.showToast(mContext, "请输入个人介绍");
                                        }
                                    }else {
                                        CustomToast.showToast(mContext, "请正确输入11位手机号码");
                                    }
                                } else {
                                    CustomToast.showToast(mContext, "请选择类别");
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        CustomToast.showToast(mContext, "两次密码不一致请重新输入");
                    }
                } else {
                    CustomToast.showToast(mContext, "请输入确认密码");
                }
            } else {
                CustomToast.showToast(mContext, "请输入密码");
            }
        } else {
            CustomToast.showToast(mContext, "请输入登录名");
        }
    }


    /**
     * Loads the category list with no parameters; the reply arrives as what 2.
     */
    private void loadMessageData() {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpUtil.getData("fllb", mContext, handler, 2, params);
    }


    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // The category reply (what 2) is the only one parsed here.
        switch (msg.what) {
            case 0:
                break;
            case 2:
                if (msg.obj != null) {
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + obj.toString());
                        if (obj.has("ttable")) {
                            // The parsed list replaces listAll and is handed to the adapter, so
                            // the popup grid and the later columnId building both read the same
                            // objects.
                            listAll = JSON.parseArray(obj.getString("ttable"), MessageBean.class);
                            adapter.setDataList(listAll);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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
            case R.id.sex_text:
                // Both popups anchor at the bottom centre of the root layout register_ll.
                popupWindow.showAtLocation((View) findViewById(R.id.register_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.classify_text:
                // The categories are requested only while none are loaded. The popup opens
                // straight away and the grid fills in when the reply arrives.
                if (listAll.size() == 0)
                    loadMessageData();
                searchPopupWindow.showAtLocation((View) findViewById(R.id.register_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.register_text:
                Logs.w("register_text");
                loadData();
                break;
            default:
                break;
        }
    }


    /**
     * The category grid lives inside the search popup, three columns wide, with pull-to-refresh
     * and load-more off because the whole list comes in one reply.
     */
    private void initRecycler() {
        adapter = new ItemSearchClassifyRlAdapter(mContext,0);
        adapter.setDataList(listAll);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        // Three columns per row in the popup grid, with scrolling enabled on this manager.
        MyGridLayoutManager manager = new MyGridLayoutManager(mContext, 3);
        manager.setScrollEnabled(true);
        searchPopupWindow.recyclerView.setLayoutManager(manager);
        searchPopupWindow.recyclerView.setAdapter(mLRecyclerViewAdapter);
        searchPopupWindow.recyclerView.setPullRefreshEnabled(false);

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logs.w("position = " + position);
                switch (flag) {
                    case 0:
                        break;
                    case 1:
                        break;
                    default:
                        break;
                }
            }
        });

        searchPopupWindow.recyclerView.setLoadMoreEnabled(false);
    }
}
