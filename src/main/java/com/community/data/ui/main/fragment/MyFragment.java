/*
 * Profile tab whose content depends on the login role stored in the FLAG preference. A value of 0
 * shows the user panel, 1 the volunteer panel and 2 the admin panel; any other value hides all
 * three and turns the bottom text into a login prompt. setView reads FLAG and, for users and
 * volunteers, fills the labels from beans kept in ACache under USER_BEAN and USER_BEAN_V. It runs
 * on every resume and whenever the fragment is shown again after being hidden, so a login or
 * profile edit made elsewhere appears when the tab returns. onClick sends each button to a
 * management, editing or question screen, switches MainActivity to tab 2, or logs out by resetting
 * the stored user id and role.
 */
package com.community.data.ui.main.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.community.data.R;
import com.community.data.bean.my.UserBean;
import com.community.data.bean.my.VolunteerBean;
import com.community.data.common.BaseFragment;
import com.community.data.ui.main.MainActivity;
import com.community.data.ui.my.LoginActivity;
import com.community.data.ui.my.MyQuestionActivity;
import com.community.data.ui.my.OnlineAnswerActivity;
import com.community.data.ui.my.UpdateUserActivity;
import com.community.data.ui.my.UserManageActivity;
import com.community.data.ui.my.VolunteerAnswerActivity;
import com.community.data.ui.my.VolunteerManageActivity;
import com.ftx.base.utils.ACache;
import com.ftx.base.utils.Logs;
import com.ftx.base.utils.SharedPreferencesUtils;

public class MyFragment extends BaseFragment {
    private LinearLayout adminLl;//管理员
    private ImageView adminHeadImg;//管理员头像ImageView
    private TextView adminUserText;//用户管理
    private TextView adminVolunteerText;//志愿者管理

    private LinearLayout volunteerLl;//志愿者
    private ImageView volunteerHeadImg;//志愿者头像ImageView
    private TextView volunteerNameText;//姓名Tv
    private TextView volunteerSexText;//性别Tv
    private TextView onlineText;//头像上的在线回答Tv
    private TextView volunteerTelText;//手机号
    private TextView volunteerEditText;//编辑个人信息
    private TextView volunteerInfoText;//个人简介
    private TextView volunteerOnlineText;//在线解答
    private TextView volunteerAnswerText;//答疑

    private LinearLayout userLl;//普通用户
    private ImageView userHeadImg;//普通用户头像ImageView
    private TextView userNameText;//姓名Tv
    private TextView userSexText;//性别Tv
    private TextView userAgeText;//年龄Tv
    private TextView userEditText;//编辑个人信息
    private TextView userAnswerText;//问答

    private TextView exitText;//退出

    /**
     * Holds a copy of the FLAG preference; both setView and the exit handler reread it before use,
     * so its value is not relied on between calls.
     */
    private int flag = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_main_my,null);
        init();
        return mContentView;
    }

    @Override
    protected void initViews() {
        adminLl = mContentView.findViewById(R.id.admin_ll);
        adminHeadImg = mContentView.findViewById(R.id.admin_head_img);
        adminUserText = mContentView.findViewById(R.id.admin_user_text);
        adminVolunteerText = mContentView.findViewById(R.id.admin_volunteer_text);


        volunteerLl = mContentView.findViewById(R.id.volunteer_ll);
        volunteerHeadImg = mContentView.findViewById(R.id.volunteer_head_img);
        volunteerNameText = mContentView.findViewById(R.id.volunteer_name_text);
        volunteerSexText = mContentView.findViewById(R.id.volunteer_sex_text);
        onlineText = mContentView.findViewById(R.id.online_text);
        volunteerTelText = mContentView.findViewById(R.id.volunteer_tel_text);
        volunteerEditText = mContentView.findViewById(R.id.volunteer_edit_text);
        volunteerInfoText = mContentView.findViewById(R.id.volunteer_info_text);
        volunteerOnlineText = mContentView.findViewById(R.id.volunteer_online_text);
        volunteerAnswerText = mContentView.findViewById(R.id.volunteer_answer_text);


        userLl = mContentView.findViewById(R.id.user_ll);
        userHeadImg = mContentView.findViewById(R.id.user_head_img);
        userNameText = mContentView.findViewById(R.id.user_name_text);
        userSexText = mContentView.findViewById(R.id.user_sex_text);
        userAgeText = mContentView.findViewById(R.id.user_age_text);
        userEditText = mContentView.findViewById(R.id.user_edit_text);
        userAnswerText = mContentView.findViewById(R.id.user_answer_text);

        exitText = mContentView.findViewById(R.id.exit_text);
    }

    @Override
    protected void initObj() {
        adminUserText.setOnClickListener(this);
        adminVolunteerText.setOnClickListener(this);

        volunteerEditText.setOnClickListener(this);
        volunteerOnlineText.setOnClickListener(this);
        volunteerAnswerText.setOnClickListener(this);

        userEditText.setOnClickListener(this);
        userAnswerText.setOnClickListener(this);

        exitText.setOnClickListener(this);

        // The text on the avatar uses the same click handler as the buttons and is told apart by
        // its id.
        onlineText.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on resume because the role or the profile may have changed while another
        // activity was on top.
        setView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logs.w("hidden = " + hidden);
        // Refreshes only when the fragment becomes visible; hiding it needs no update.
        if(!hidden) {
            setView();
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // No requests are made from this fragment, so no messages are expected, and false leaves
        // them unhandled.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exit_text://退出登录**********************
                Logs.w("exit_text");
                // Rereads the role. When nobody is logged in (-1), the tap opens LoginActivity;
                // otherwise it acts as a logout.
                flag = SharedPreferencesUtils.getInt(mContext,"FLAG",-1);
                if (flag == -1) {
                    Go(LoginActivity.class,false);
                }
                // Both paths then set USER_ID to 0 and FLAG to -1 and rerun setView, which reaches
                // the default case. For example, a volunteer (FLAG 1) tapping here ends with FLAG
                // -1, volunteerLl hidden and the text changed to 去登录.
                SharedPreferencesUtils.putInt(mContext,"USER_ID",0);
                SharedPreferencesUtils.putInt(mContext,"FLAG",-1);
                setView();
                break;
            case R.id.volunteer_edit_text://编辑个人信息**********************
                Logs.w("volunteer_edit_text");
                Go(UpdateUserActivity.class,false);
                break;
            case R.id.volunteer_online_text://在线解答**********************
                Logs.w("volunteer_online_text");
                Go(OnlineAnswerActivity.class,false);
                break;
            case R.id.volunteer_answer_text://答疑**********************
                Logs.w("volunteer_answer_text");
                Go(VolunteerAnswerActivity.class,false);
                break;
            case R.id.user_edit_text://编辑个人信息**********************
                Logs.w("user_edit_text");
                Go(UpdateUserActivity.class,false);
                break;
            case R.id.user_answer_text://问答**********************
                Logs.w("user_answer_text");
                Go(MyQuestionActivity.class,false);
                break;
            case R.id.admin_user_text://用户管理**********************
                Logs.w("admin_user_text");
                Go(UserManageActivity.class,false);
                break;
            case R.id.admin_volunteer_text://志愿者管理**********************
                Logs.w("admin_volunteer_text");
                Go(VolunteerManageActivity.class,false);
                break;
            case R.id.online_text://头像上的在线回答，跳转AI
                // Switches MainActivity to bottom tab 2, the same tab the robot button in the home
                // header opens.
                Logs.w("online_text");
                ((MainActivity) getActivity()).getmBottomTabBar().setCurrentTab(2);
                break;
        }
    }

    private void setView() {
        // Each role case only sets its own panel to VISIBLE; panels are hidden only in the default
        // case.
        flag = SharedPreferencesUtils.getInt(mContext,"FLAG",-1);
        switch (flag) {
            case 0://普通用户
                userLl.setVisibility(View.VISIBLE);
                exitText.setText("退出登录");
                // getAsObject returns an Object that is cast to UserBean, so this key must hold
                // that type.
                UserBean userBean = (UserBean) ACache.get(mContext).getAsObject("USER_BEAN");
                // A cleared or expired cache gives null; an empty bean then shows the bare labels.
                if (userBean == null) userBean = new UserBean();
                // Each label keeps its prefix and shows an empty value for a null or empty field.
                // For example, an empty age gives 年龄： with nothing after it.
                userNameText.setText("姓名："+ (TextUtils.isEmpty(userBean.getUname())?"":userBean.getUname()));
                userSexText.setText("性别："+ (TextUtils.isEmpty(userBean.getSex())?"":userBean.getSex()));
                userAgeText.setText("年龄："+ (TextUtils.isEmpty(userBean.getAge())?"":userBean.getAge()));
                break;
            case 1://志愿者
                volunteerLl.setVisibility(View.VISIBLE);
                exitText.setText("退出登录");
                // Volunteers are read from a separate key, USER_BEAN_V, as a VolunteerBean.
                VolunteerBean volunteerBean = (VolunteerBean) ACache.get(mContext).getAsObject("USER_BEAN_V");
                if (volunteerBean == null) volunteerBean = new VolunteerBean();
                volunteerNameText.setText("姓名："+ (TextUtils.isEmpty(volunteerBean.getVname())?"":volunteerBean.getVname()));
                volunteerSexText.setText("性别："+ (TextUtils.isEmpty(volunteerBean.getSex())?"":volunteerBean.getSex()));
                volunteerTelText.setText("手机号："+ (TextUtils.isEmpty(volunteerBean.getTel())?"":volunteerBean.getTel()));
                volunteerInfoText.setText("个人简介："+ (TextUtils.isEmpty(volunteerBean.getContent())?"":volunteerBean.getContent()));
                break;
            case 2://管理员
                adminLl.setVisibility(View.VISIBLE);
                // The admin panel fills in no fields; it keeps its content as laid out.
                exitText.setText("退出登录");
                break;
            default://默认
                // All three panels are hidden here, which covers the logged-out state after exit.
                userLl.setVisibility(View.GONE);
                volunteerLl.setVisibility(View.GONE);
                adminLl.setVisibility(View.GONE);
                exitText.setText("去登录");
                break;
        }
    }


}
