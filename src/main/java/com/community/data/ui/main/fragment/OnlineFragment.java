/*
 * Lets a signed-in user file a consultation by picking a category, typing a title and a
 * description, and submitting them to the server. The category is chosen in ClassifyActivity and
 * read back from SharedPreferences ("CLASSIFY_ID", "CLASSIFY_NAME") by setView whenever the
 * fragment resumes or is shown again. A submit tap first checks the stored role in "FLAG"; only
 * role 0 reaches loadData, which validates the input and sends request "zxzx" with code 0.
 * handleMessage answers code 0 with a success toast and clears the form.
 */
package com.community.data.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.community.data.R;
import com.community.data.common.BaseFragment;
import com.community.data.ui.main.ClassifyActivity;
import com.community.data.utils.HttpUtil;
import com.ftx.base.utils.CustomToast;
import com.ftx.base.utils.Logs;
import com.ftx.base.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线问诊
 */
public class OnlineFragment extends BaseFragment {

    private TextView selectText;
    private View lineV;
    private EditText tittleEdit,contextEdit;
    private TextView submitText;
    /**
     * -10 means no category is chosen; setView uses the same value as its stored default, and
     * loadData refuses to send while it holds.
     */
    private int id=-10; //分类ID
    private String classify="";//分类名称

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_main_online, null);
        init();
        return mContentView;
    }

    @Override
    protected void initViews() {
        getTittle();
        getRigth();
        selectText=mContentView.findViewById(R.id.select_text);
        lineV=mContentView.findViewById(R.id.line_v);
        tittleEdit=mContentView.findViewById(R.id.tittle_edit);
        contextEdit=mContentView.findViewById(R.id.context_edit);
        submitText=mContentView.findViewById(R.id.submit_text);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("在线咨询");
        selectText.setOnClickListener(this);
        submitText.setOnClickListener(this);

    }

    @Override
    protected void loadData() {
        // A stored id of 0, the default, is treated as not logged in.
        userId = SharedPreferencesUtils.getInt(mContext, "USER_ID", 0);
        if(userId!=0){
            if(id!=-10){
                // The checks are nested, so only the first missing item is reported; for example,
                // a logged-in user with no category and an empty title sees only the category
                // toast.
                if(!TextUtils.isEmpty(tittleEdit.getText().toString())){
                    if(!TextUtils.isEmpty(contextEdit.getText().toString())){
                        Map<String, String> hashMap = new HashMap<>();
                        hashMap.put("user_id", "" + userId);
                        hashMap.put("column_id", "" + id);
                        hashMap.put("title", "" + tittleEdit.getText().toString());
                        hashMap.put("describe", "" + contextEdit.getText().toString());
                        // All four values go out as strings, and code 0 ties the reply to the
                        // matching branch in handleMessage.
                        HttpUtil.getData("zxzx", mContext, handler, 0, hashMap);
                    }else {
                        CustomToast.showToast(mContext,"请先填写咨询内容");
                    }
                }else {
                    CustomToast.showToast(mContext,"请先填写标题");
                }
            }else{
                CustomToast.showToast(mContext,"请先选择对应的分类信息");
            }

        }else{
            CustomToast.showToast(mContext,"请先登录在咨询");
        }

    }

    /**
     * 显示或隐藏 时都会调用此方法
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logs.w("hidden = " + hidden);
        if (!hidden) {
            setView();
            // This is the same role check as the submit button, so role 0 passes silently, 1 gets
            // the expert hint, and anything else, including a missing value (-1), gets the
            // no-permission toast.
            int flag = SharedPreferencesUtils.getInt(mContext, "FLAG", -1);
            if (flag == 0) {

            } else if (flag == 1) {
                CustomToast.showToast(mContext, "您可以为用户解答问题");
            } else {
                CustomToast.showToast(mContext, "您没有在线咨询的权限");
            }
        }
    }

    /**
     * 重新读取已选分类并显示
     */
    @Override
    public void onResume() {
        super.onResume();
        Logs.w("onResume  ");
        setView();
    }

    /**
     * 设置内容
     */
    private void setView() {
        // The stored id is re-read on each call, so a category picked in ClassifyActivity appears
        // once this fragment is visible again. The label changes only when an id is stored;
        // otherwise the previous text stays.
        id = SharedPreferencesUtils.getInt(mContext, "CLASSIFY_ID", -10);
        if(id!=-10){
            classify = SharedPreferencesUtils.getString(mContext, "CLASSIFY_NAME", "");
            selectText.setText(classify);
        }


    }


    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == 0) {
            CustomToast.showToast(mContext, "问题提交成功");
           // With the sentinel restored, another submit needs a category again until setView reads
           // one from preferences.
           id=-10;
           classify="";
           tittleEdit.setText("");
           contextEdit.setText("");
           selectText.setText("");
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_text:
                Logs.w("select_text");
                Bundle bundle=new Bundle();
                // The chosen category is not returned as an activity result; it comes back through
                // preferences that setView reads.
                bundle.putInt("FLAG",1);
                Go(ClassifyActivity.class,bundle,false);
                break;
            case R.id.submit_text:
                Logs.w("submit_text");
                // The role is read on every tap, so a change in the stored value takes effect on
                // the next click.
                int flag = SharedPreferencesUtils.getInt(mContext, "FLAG", -1);
                //0用户，1专家，-1其他
                if (flag == 0) {
                    loadData();
                } else if (flag == 1) {
                    CustomToast.showToast(mContext, "您可以为用户解答问题");
                } else {
                    CustomToast.showToast(mContext, "您没有在线咨询的权限");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
