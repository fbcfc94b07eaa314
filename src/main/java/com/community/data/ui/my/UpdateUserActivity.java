/*
 * Lets the signed-in account edit its profile in one of two forms, picked by the stored FLAG
 * value: 0 gives the user form (name, sex, age, job, phone), and any other value gives the
 * volunteer form (name, sex, phone, categories, content). The user form is filled from the cached
 * USER_BEAN at start. The volunteer form waits for the what 3 reply from volunteer_shxqy, which
 * also supplies the saved category ids. The category popup loads its list once through a what 2
 * reply, ticks the saved ids and builds columnId on submit. Saving sends the form to user_update
 * or volunteer_update and writes the edited bean back to the cache.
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
import com.community.data.bean.my.UserBean;
import com.community.data.bean.my.VolunteerBean;
import com.community.data.common.BaseActivity;
import com.community.data.utils.HttpUtil;
import com.community.data.utils.MyGridLayoutManager;
import com.community.data.utils.SearchPopupWindow;
import com.community.data.utils.SexPopupWindow;
import com.ftx.base.utils.ACache;
import com.ftx.base.utils.CustomToast;
import com.ftx.base.utils.Logs;
import com.ftx.base.utils.SharedPreferencesUtils;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserActivity extends BaseActivity {
    /**
     * Mode read from the stored FLAG in initObj. loadData and setView act only on 0 and 1, while
     * initObj treats every value but 0 as the volunteer form.
     */
    private int flag = -1;
    private LinearLayout classifyLl, ageLl, contentLl, jobLl, phoneLL;
    private TextView classifyText;
    private TextView sexText, registerText;
    private EditText ageEdit, phoneEdit, userEdit, passwordOneEdit, passwordTwoEdit,jobEdit;
    private View classifyV, phoneV, ageV, jobV;
    private EditText contentEdit;
    private SexPopupWindow popupWindow;
    private EditText nameText;
    /**
     * Category ids sent as column_id. It starts empty, is overwritten by the what 3 reply and is
     * rebuilt by each submit in the category popup.
     */
    private String columnId = "";
    private SearchPopupWindow searchPopupWindow;
    private ItemSearchClassifyRlAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Categories shown in the popup. Its size also serves as the loaded flag, so onClick fetches
     * them only while it is empty. The what 2 reply replaces the list object, and the submit
     * handler reads the tick flags from it.
     */
    private List<MessageBean> listAll = new ArrayList<>();
    private UserBean userBean;
    private VolunteerBean volunteerBean;
    /**
     * Saved category ids from the what 3 reply, used by the what 2 handler to pre-tick matching
     * categories. It is null until that reply arrives, so a category list loaded earlier shows
     * nothing ticked.
     */
    private String[] ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user);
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
        sexText = findViewById(R.id.sex_text);
        contentLl = findViewById(R.id.content_ll);
        contentEdit = findViewById(R.id.content_edit);
        phoneEdit = findViewById(R.id.phone_edit);
        userEdit = findViewById(R.id.user_edit);
        passwordOneEdit = findViewById(R.id.password_one_edit);
        passwordTwoEdit = findViewById(R.id.password_two_edit);
        registerText = findViewById(R.id.register_text);
        jobLl = findViewById(R.id.job_ll);
        jobEdit = findViewById(R.id.job_edit);
        jobV = findViewById(R.id.job_v);
    }


    @Override
    protected void initObj() {
        titleTxt.setText("修改信息");
        // A missing FLAG yields -1, which falls into the volunteer branch below.
        flag = SharedPreferencesUtils.getInt(mContext, "FLAG", -1);
        if (flag == 0) {
            titleTxt.setText("用户编辑");
            classifyLl.setVisibility(View.GONE);
            classifyV.setVisibility(View.GONE);
            contentLl.setVisibility(View.GONE);
            // The user form is filled at once from the cache, whereas the volunteer branch fills
            // the form only when the what 3 reply lands.
            setView();
        } else {
            titleTxt.setText("志愿者编辑");
            ageLl.setVisibility(View.GONE);
            ageV.setVisibility(View.GONE);
            jobLl.setVisibility(View.GONE);
            jobV.setVisibility(View.GONE);
            loadUserData();
        }
        classifyText.setOnClickListener(this);
        sexText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        // Both popups are built before initRecycler, which attaches the list to
        // searchPopupWindow's recyclerView and would hit a null field otherwise.
        popupWindow = new SexPopupWindow(mContext, itemsOnClick);
        searchPopupWindow = new SearchPopupWindow(mContext, searchItemsOnClick);
        initRecycler();
    }

    private void loadUserData() {
        Map<String, String> map = new HashMap<>();
        // A missing USER_ID is sent as "-1".
        map.put("volunteer_id", "" + SharedPreferencesUtils.getInt(mContext, "USER_ID", -1));
        HttpUtil.getData("volunteer_shxqy", mContext, handler, 3, map);
    }

    /**
     * Runs on the save button. Field values are trimmed, and pass1 and pass2 are put into the map
     * as typed, with no match check here. Right after the request is issued, the same values are
     * copied into the cached bean without waiting for a reply, so the next setView shows them.
     */
    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        switch (flag) {
            case 0:
                map.put("user_name", userEdit.getText().toString().trim());
                map.put("pass1", passwordOneEdit.getText().toString().trim());
                map.put("pass2", passwordTwoEdit.getText().toString().trim());
                map.put("sex", sexText.getText().toString().trim());
                map.put("uname", nameText.getText().toString().trim());
                map.put("id", "" + SharedPreferencesUtils.getInt(mContext, "USER_ID", -1));
                map.put("age", ageEdit.getText().toString().trim());
                map.put("tel", phoneEdit.getText().toString().trim());
                map.put("job", jobEdit.getText().toString().trim());
                HttpUtil.getData("user_update", mContext, handler, 0, map);
                // userBean is never null here, because flag 0 always runs setView in initObj,
                // which creates an empty bean when the cache has none.
                userBean.setSex(sexText.getText().toString().trim());
                userBean.setUname(nameText.getText().toString().trim());
                userBean.setAge(ageEdit.getText().toString().trim());
                userBean.setTel(phoneEdit.getText().toString().trim());
                userBean.setJob( jobEdit.getText().toString().trim());
                ACache.get(mContext).put("USER_BEAN", userBean);
                break;
            case 1:
                map.put("user_name", userEdit.getText().toString().trim());
                map.put("pass1", passwordOneEdit.getText().toString().trim());
                map.put("pass2", passwordTwoEdit.getText().toString().trim());
                map.put("sex", sexText.getText().toString().trim());
                map.put("vname", nameText.getText().toString().trim());
                map.put("vid", "" + SharedPreferencesUtils.getInt(mContext, "USER_ID", -1));
                // Holds the volunteer's saved categories, or the ids from the last submit in the
                // category popup.
                map.put("column_id", columnId);
                map.put("tel", phoneEdit.getText().toString().trim());
                map.put("content", contentEdit.getText().toString().trim());
                HttpUtil.getData("volunteer_update", mContext, handler, 1, map);
                // volunteerBean was set by the what 3 reply or by setView's cache read.
                volunteerBean.setSex(sexText.getText().toString().trim());
                volunteerBean.setVname(nameText.getText().toString().trim());
                volunteerBean.setContent(contentEdit.getText().toString().trim());
                volunteerBean.setTel(phoneEdit.getText().toString().trim());
                volunteerBean.setColumn_id(columnId);
                ACache.get(mContext).put("USER_BEAN_V", volunteerBean);
                break;
        }
    }

    /**
     * Category list request with no parameters; its reply arrives as what 2.
     */
    private void loadMessageData() {
        HashMap<String, String> map = new HashMap<>();
        HttpUtil.getData("fllb", mContext, handler, 2, map);
    }

    private void setView() {
        switch (flag) {
            case 0:
                userBean = (UserBean) ACache.get(mContext).getAsObject("USER_BEAN");
                // A cleared cache gives null; the form then starts empty.
                if (userBean == null) userBean = new UserBean();
                // TextUtils.isEmpty also covers null, so a missing field shows as an empty box.
                nameText.setText(TextUtils.isEmpty(userBean.getUname()) ? "" : userBean.getUname());
                sexText.setText(TextUtils.isEmpty(userBean.getSex()) ? "" : userBean.getSex());
                ageEdit.setText(TextUtils.isEmpty(userBean.getAge()) ? "" : userBean.getAge());
                jobEdit.setText(TextUtils.isEmpty(userBean.getJob()) ? "" : userBean.getJob());
                phoneEdit.setText(TextUtils.isEmpty(userBean.getTel()) ? "" : userBean.getTel());
                break;
            case 1:
                // The bean the what 3 reply has just set is shown; the cache is read only when there
                // is none.
                if (volunteerBean == null) volunteerBean = (VolunteerBean) ACache.get(mContext).getAsObject("USER_BEAN_V");
                nameText.setText(TextUtils.isEmpty(volunteerBean.getVname()) ? "" : volunteerBean.getVname());
                sexText.setText(TextUtils.isEmpty(volunteerBean.getSex()) ? "" : volunteerBean.getSex());
                phoneEdit.setText(TextUtils.isEmpty(volunteerBean.getTel()) ? "" : volunteerBean.getTel());
                contentEdit.setText(TextUtils.isEmpty(volunteerBean.getContent()) ? "" : volunteerBean.getContent());
                break;
        }
    }

    /**
     * Only the what 2 and what 3 replies are read here. Both parse msg.obj's text as JSON and act
     * only when it has a ttable array.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 2:
                if (msg.obj != null) {
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + object.toString());
                        if (object.has("ttable")) {
                            // The parsed list replaces listAll, so it is handed to the adapter
                            // again below.
                            listAll = JSON.parseArray(object.getString("ttable"), MessageBean.class);
                            // Each saved id is trimmed, parsed and compared with every category.
                            // For example, ids {" 3", "7"} tick the categories whose id is 3 or 7.
                            if (ids != null) {
                                for (int i = 0; i < ids.length; i++) {
                                    for (int j = 0; j < listAll.size(); j++) {
                                        if (Integer.valueOf(ids[i].trim()) == listAll.get(j).getId()) {
                                            listAll.get(j).setFlag(true);
                                        }
                                    }
                                }
                            }
                            adapter.setDataList(listAll);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // These two steps run even when parsing failed, so the popup still opens with
                    // whatever list the adapter already held.
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    searchPopupWindow.showAtLocation((View) findViewById(R.id.update_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case 3:
                if (msg.obj != null) {
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        if (object.has("ttable")) {
                            List<VolunteerBean> volunteers = JSON.parseArray(object.getString("ttable"), VolunteerBean.class);
                            // Only the first row of ttable is used.
                            volunteerBean = volunteers.get(0);
                            setView();
                            ids = volunteerBean.getColumnId();
                            // A save that leaves the popup alone sends the saved categories again.
                            columnId = volunteerBean.getColumn_id();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.classify_text:
                // The first tap fetches categories, and the what 2 handler then opens the popup.
                // Later taps reopen it with the list and ticks already held.
                if (listAll.size() == 0)
                    loadMessageData();
                else
                    searchPopupWindow.showAtLocation((View) findViewById(R.id.update_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.sex_text:
                popupWindow.showAtLocation((View) findViewById(R.id.update_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.register_text:
                Logs.w("register_text");
                loadData();
                break;
        }
    }

    /**
     * 为弹出窗口popupWindow实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every button, cancel included, closes the popup first. Only the two sex choices
            // change sexText, whose text loadData sends as sex.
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
     * 为弹出窗口searchPopupWindow实现监听类
     */
    private View.OnClickListener searchItemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submit_text:
                    Logs.w("popup_cancel_text");
                    // columnId is cleared before rebuilding, so a submit with nothing ticked
                    // leaves it empty even though the popup stays open.
                    columnId = "";
                    for (MessageBean bean : listAll) {
                        if (bean.getFlag())
                            columnId += bean.getId() + " ,";
                    }
                    // Ticked ids 3 and 7 build "3 ,7 ," of length 6; since 6 > 1, the substring
                    // drops the last comma to give "3 ,7 ".
                    if (columnId.length() > 1)
                        columnId = columnId.substring(0, columnId.length() - 1);
                    // A non-empty result closes the popup and labels the field as chosen. An empty
                    // one keeps the popup open and asks for a category.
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

    /**
     * Sets up a three-column grid with pull-to-refresh and load-more off, since the whole category
     * list arrives in one reply. A tap on an item only logs its position.
     */
    private void initRecycler() {
        adapter = new ItemSearchClassifyRlAdapter(mContext, 0);
        adapter.setDataList(listAll);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        MyGridLayoutManager manager = new MyGridLayoutManager(mContext, 3);
        manager.setScrollEnabled(true);
        searchPopupWindow.recyclerView.setLayoutManager(manager);
        searchPopupWindow.recyclerView.setAdapter(mLRecyclerViewAdapter);
        searchPopupWindow.recyclerView.setPullRefreshEnabled(false);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logs.w("position = " + position);
            }
        });
        searchPopupWindow.recyclerView.setLoadMoreEnabled(false);
    }
}
