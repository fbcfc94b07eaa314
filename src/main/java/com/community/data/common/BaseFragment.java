/*
 * Framework Fragment version of the activity base. It has the same loading-dialog counter,
 * title-bar helpers and fade navigation, but looks up views in mContentView, which a subclass must
 * assign before using those helpers. init creates the Handler, reads the user id, then runs
 * initViews and initObj, with no status-bar setup. It has no shared activity list and no
 * permission handling.
 */
package com.community.data.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.tu.loadingdialog.LoadingDailog;
import com.community.data.R;
import com.ftx.base.utils.SharedPreferencesUtils;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements Handler.Callback, View.OnClickListener {
    protected View mContentView;
    protected Handler handler;
    protected Activity mContext;
    protected LoadingDailog dialog;
    protected int numberLoading = 0;
    protected String accessToken = "";
    protected int userId = 0;

    protected TextView titleTxt, textLeft;
    protected LinearLayout leftLL, rightLL;
    protected TextView textRight;
    protected ImageView rightImg;
    protected EditText searchEdit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the activity the fragment is attached to at creation. init and showLoading use it.
        mContext = getActivity();
    }

    /**
     * 初始化
     */
    protected void init() {
        handler = new Handler(this);
        userId = SharedPreferencesUtils.getInt(mContext, "USER_ID", 0);
        initViews();
        initObj();
    }

    public void getTittle() {
        // Throws NullPointerException if the subclass has not yet assigned mContentView.
        titleTxt = mContentView.findViewById(R.id.title_name);
        textLeft = mContentView.findViewById(R.id.text_left);
        leftLL = mContentView.findViewById(R.id.title_left_ll);
        leftLL.setVisibility(View.GONE);
    }

    public void getBack() {
        leftLL.setVisibility(View.VISIBLE);
        leftLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button finishes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        });
    }

    public void getRigth() {
        rightLL = mContentView.findViewById(R.id.title_right_ll);
        textRight = mContentView.findViewById(R.id.text_right);
        rightImg = mContentView.findViewById(R.id.right_img);
    }

    public void getSearchEdit() {
        searchEdit = mContentView.findViewById(R.id.search_edit);
    }

    public void showLoading() {
        showLoading("加载中...");
    }

    public void showLoading(String msg) {
        dismissLoading();
        numberLoading = 0;
        dialog = new LoadingDailog.Builder(mContext)
                .setMessage(msg)
                .setCancelable(true)
                .setCancelOutside(true)
                .create();
        dialog.show();
    }

    public void dismissLoading() {
        if (dialog != null)
            dialog.dismiss();
    }

    public void dismissLoading(int count) {
        // Same counting as the activity version: with count 3, only the third call after
        // showLoading closes the dialog.
        numberLoading++;
        if (dialog != null && numberLoading == count)
            dialog.dismiss();
    }


    /**
     * 绑定控件
     */
    protected abstract void initViews();

    /**
     * 初始化对象，设置参数
     */
    protected abstract void initObj();

    /**
     * 加载数据
     */
    protected abstract void loadData();

    @Override
    public void onResume() {
        super.onResume();
    }

    public void Go(Class<?> toClass, Bundle bundle, Boolean flag) {
        Intent intent = new Intent();
        if (null != bundle)
            intent.putExtras(bundle);
        // The fragment must be attached, since getActivity() is dereferenced here and below, and
        // it returns null after detaching.
        intent.setClass(getActivity(), toClass);
        startActivity(intent);
        if (flag)
            getActivity().finish();
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    public void Go(Class<?> toClass, Boolean flag, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), toClass);
        // Calling startActivityForResult on the fragment sends the result to this fragment's
        // onActivityResult.
        startActivityForResult(intent, requestCode);
        if (flag)
            getActivity().finish();
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void Go(Class<?> toClass, Bundle bundle, Boolean flag, int requestCode) {
        Intent intent = new Intent();
        if (null != bundle)
            intent.putExtras(bundle);
        intent.setClass(getActivity(), toClass);
        startActivityForResult(intent, requestCode);
        if (flag)
            getActivity().finish();
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void Go(Class<?> toClass, Boolean flag) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), toClass);
        startActivity(intent);
        if (flag)
            getActivity().finish();
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes all pending messages, so none reaches handleMessage after the fragment is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
