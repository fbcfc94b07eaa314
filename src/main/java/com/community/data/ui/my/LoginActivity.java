/*
 * Signs a user in as a personal user, a volunteer or an administrator, chosen with three check
 * boxes that behave as one radio group. A login sends the trimmed user name and password to the
 * endpoint for the chosen role. The request code equals the role, so handleMessage knows how to
 * read the reply. Each successful reply stores the user id and role under USER_ID and FLAG in
 * shared preferences and closes the screen; personal and volunteer replies are also cached as
 * beans.
 */
package com.community.data.ui.my;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.community.data.R;
import com.community.data.bean.my.UserBean;
import com.community.data.bean.my.VolunteerBean;
import com.community.data.common.BaseActivity;
import com.community.data.utils.HttpUtil;
import com.community.data.utils.JSONHelper;
import com.ftx.base.utils.ACache;
import com.ftx.base.utils.CustomToast;
import com.ftx.base.utils.Logs;
import com.ftx.base.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @职责 登录
 */
public class LoginActivity extends BaseActivity {

    private ImageView headImg;
    private EditText phoneText, passwordText;
    private CheckBox selectPersonCb, selectVolunteerCb, selectAdminCb;
    private TextView loginText, registerText;
    /**
     * The role also picks the login endpoint, the reply branch, and the FLAG passed to
     * registration.
     */
    private int flag = 0;//0为前端个人用户，1为志愿者，2为管理员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }


    @Override
    protected void initViews() {
        getTittle();
        getBack();
        headImg = findViewById(R.id.head_img);
        phoneText = findViewById(R.id.phone_text);
        passwordText = findViewById(R.id.password_text);
        selectPersonCb = findViewById(R.id.select_person_cb);
        selectVolunteerCb = findViewById(R.id.select_volunteer_cb);
        selectAdminCb = findViewById(R.id.select_admin_cb);
        loginText = findViewById(R.id.login_text);
        registerText = findViewById(R.id.register_text);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("登录");

        selectPersonCb.setOnClickListener(this);
        selectVolunteerCb.setOnClickListener(this);
        selectAdminCb.setOnClickListener(this);
        loginText.setOnClickListener(this);
        registerText.setOnClickListener(this);

    }

    @Override
    protected void loadData() {
        // Only emptiness is checked, phone first: with both fields empty the phone prompt is shown
        // and no request is made.
        if (!TextUtils.isEmpty(phoneText.getText().toString().trim())) {
            if (!TextUtils.isEmpty(passwordText.getText().toString().trim())) {
                Map<String, String> map = new HashMap<>();
                map.put("user_name", phoneText.getText().toString().trim());
                map.put("pass_word", passwordText.getText().toString().trim());
                // The role doubles as the request code. For example, a volunteer login (flag 1)
                // calls volunteer_login and its reply arrives with what == 1.
                switch (flag) {
                    case 0:
                        HttpUtil.getData("user_login", mContext, handler, 0, map);
                        break;
                    case 1:
                        HttpUtil.getData("volunteer_login", mContext, handler, 1, map);
                        break;
                    case 2:
                        HttpUtil.getData("admin_login", mContext, handler, 2, map);
                        break;
                }
            } else {
                CustomToast.showToast(mContext, "请输入密码");
            }
        } else {
            CustomToast.showToast(mContext, "请正确填写11位手机号码");
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        // A null reply is ignored and the screen stays open.
        if (message.obj != null) {
            switch (message.what) {
                case 0://个人
                    // Personal users are cached whole under USER_BEAN, and USER_ID comes from
                    // getId().
                    UserBean userBean = JSONHelper.parseObject(message.obj.toString(), UserBean.class);
                    ACache.get(mContext).put("USER_BEAN", userBean);
                    SharedPreferencesUtils.putInt(mContext, "USER_ID", userBean.getId());
                    SharedPreferencesUtils.putInt(mContext, "FLAG", 0);
                    finish();
                    break;
                case 1://志愿者
                    // Volunteers are cached under a separate key, USER_BEAN_V, and their USER_ID
                    // comes from getVid().
                    VolunteerBean volunteerBean = JSONHelper.parseObject(message.obj.toString(), VolunteerBean.class);
                    ACache.get(mContext).put("USER_BEAN_V", volunteerBean);
                    SharedPreferencesUtils.putInt(mContext, "USER_ID", volunteerBean.getVid());
                    SharedPreferencesUtils.putInt(mContext, "FLAG", 1);
                    finish();
                    break;
                case 2://管理员
                    try {
                        // Administrators are not cached; only ttable.id is read from the raw JSON.
                        // If that read fails, nothing is saved and the activity stays open.
                        JSONObject obj = new JSONObject(message.obj.toString());
                        SharedPreferencesUtils.putInt(mContext, "USER_ID", obj.getJSONObject("ttable").getInt("id"));
                        SharedPreferencesUtils.putInt(mContext, "FLAG", 2);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_person_cb:
                Logs.w("select_person_cb");
                flag = 0;
                registerText.setVisibility(View.VISIBLE);
                // The role is set even when this tap unchecks the box, because the else branch
                // rechecks it. After any tap, exactly the tapped box is checked.
                if (selectPersonCb.isChecked()) {
                    selectVolunteerCb.setChecked(false);
                    selectAdminCb.setChecked(false);
                } else {
                    selectPersonCb.setChecked(true);
                    selectAdminCb.setChecked(false);
                    selectVolunteerCb.setChecked(false);
                }
                break;
            case R.id.select_volunteer_cb:
                Logs.w("select_volunteer_cb");
                flag = 1;
                registerText.setVisibility(View.VISIBLE);
                if (selectVolunteerCb.isChecked()) {
                    selectPersonCb.setChecked(false);
                    selectAdminCb.setChecked(false);
                } else {
                    selectVolunteerCb.setChecked(true);
                    selectAdminCb.setChecked(false);
                    selectPersonCb.setChecked(false);
                }
                break;
            case R.id.select_admin_cb:
                Logs.w("select_admin_cb");
                flag = 2;
                // Registration is hidden for administrators; selecting either other role shows it
                // again.
                registerText.setVisibility(View.GONE);
                if (selectAdminCb.isChecked()) {
                    selectPersonCb.setChecked(false);
                    selectVolunteerCb.setChecked(false);
                } else {
                    selectAdminCb.setChecked(true);
                    selectVolunteerCb.setChecked(false);
                    selectPersonCb.setChecked(false);
                }
                break;
            case R.id.login_text:
                Logs.w("login_text");
                loadData();
                break;
            case R.id.register_text:
                Logs.w("register_text");
                Bundle bundle = new Bundle();
                // RegisterActivity receives the current role under the key FLAG.
                bundle.putInt("FLAG", flag);
                Go(RegisterActivity.class, bundle, false);
                break;
        }
    }
}
