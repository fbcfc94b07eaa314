/*
 * Base for app screens. onCreate hides the title bar, sets pan mode for the soft keyboard and adds
 * the activity to a shared static list. Subclasses must call init themselves. init creates a
 * Handler that delivers to this activity's handleMessage, reads the stored user id, and then runs
 * initViews, initObj and status-bar setup in that order. Helpers find title-bar views, show and
 * close a loading dialog, navigate with a fade, and request runtime permissions. The request's
 * outcome arrives through permissionSuccess or permissionFail. onDestroy removes the activity from
 * the list, closes the dialog and drops pending messages.
 */
package com.community.data.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.tu.loadingdialog.LoadingDailog;
import com.community.data.R;
import com.ftx.base.utils.SharedPreferencesUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity implements Handler.Callback, View.OnClickListener {
    /**
     * Null until init runs.
     */
    protected Handler handler;
    protected Activity mContext;
    protected LoadingDailog dialog;
    /**
     * Counts dismissLoading(count) calls made since the last showLoading.
     */
    protected int numberLoading = 0;
    protected String accessToken = "";
    protected int userId = 0;

    protected TextView titleTxt, textLeft;
    protected LinearLayout leftLL, rightLL;
    protected TextView textRight;
    protected ImageView backImg, rightImg;
    protected EditText searchEdit;
    protected ImmersionBar mImmersionBar;

    /**
     * Static list shared by all activities. onCreate adds each one, onDestroy removes it, and
     * exit() walks it.
     */
    public static List<Activity> activityList = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set. Placing it here, ahead of the
        // subclass's setContentView, meets that rule.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setActivity(this);
        mContext = this;
    }

    /**
     * 初始化
     */
    protected void init() {
        handler = new Handler(this);

        // The value is 0 when no user id has been stored.
        userId = SharedPreferencesUtils.getInt(mContext, "USER_ID", 0);
        // Views are bound before initObj, so object setup can use them. The status bar is set up
        // last.
        initViews();
        initObj();
        initToolBar();
    }

    /**
     * The left area starts hidden. getBack shows it, so getBack works only after this call has
     * assigned leftLL.
     */
    public void getTittle() {
        titleTxt = findViewById(R.id.title_name);
        textLeft = findViewById(R.id.text_left);
        backImg = findViewById(R.id.back_img);
        leftLL = findViewById(R.id.title_left_ll);
        leftLL.setVisibility(View.GONE);
    }

    /**
     * Hides the keyboard before finishing, so it does not stay open over the previous screen.
     */
    public void getBack() {
        leftLL.setVisibility(View.VISIBLE);
        leftLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput(mContext, leftLL);
                finish();
            }
        });
    }

    /**
     * Only looks up the right-hand views. Their visibility and listeners are left unchanged.
     */
    public void getRigth() {
        rightLL = findViewById(R.id.title_right_ll);
        textRight = findViewById(R.id.text_right);
        rightImg = findViewById(R.id.right_img);
    }

    public void getSearchEdit() {
        searchEdit = findViewById(R.id.search_edit);
    }

    public void showLoading() {
        showLoading("加载中...");
    }

    /**
     * Each call closes a dialog still showing, builds a new one and replaces the reference, and it
     * resets the dismiss counter.
     */
    public void showLoading(String msg) {
        dismissLoading();
        numberLoading = 0;
        dialog = new LoadingDailog.Builder(this)
                .setMessage(msg)
                .setCancelable(true)
                .setCancelOutside(true)
                .create();
        dialog.show();
    }

    public void dismissLoading() {
        if(dialog != null)
            dialog.dismiss();
    }

    /**
     * The dialog closes only on the count-th call after showLoading. For example, a screen that
     * starts three requests passes 3 from each callback. Calls 1 and 2 only raise the counter, and
     * call 3 closes the dialog. Later calls pass the count and do nothing.
     */
    public void dismissLoading(int count) {
        numberLoading++;
        if(dialog != null && numberLoading == count)
            dialog.dismiss();
    }

    public void refreshBroadcast(String shopId) {
        // The same intent goes out through the in-process LocalBroadcastManager and as a
        // system-wide broadcast. A receiver registered in both ways gets it twice.
        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
        intent.putExtra("data", shopId);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);// 发送本地广播
        sendBroadcast(intent); // 发送全局广播
    }

    /**
     * 初始化状态栏
     */
    private void initToolBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.main);
        mImmersionBar.init();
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

    /**
     * 收起键盘
     */
    public static void hideInput(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
    }

    /**
     * Starts toClass with the optional bundle, finishes this activity when flag is true, and
     * applies a fade. flag is a Boolean, so passing null throws NullPointerException when it is
     * unboxed.
     */
    public void Go(Class<?> toClass, Bundle bundle, Boolean flag) {
        Intent intent = new Intent();
        if (null != bundle)
            intent.putExtras(bundle);
        intent.setClass(BaseActivity.this, toClass);
        startActivity(intent);
        if (flag)
            finish();
        // Called right after the start and the optional finish, so the fade applies to that
        // transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void Go(Class<?> toClass, Boolean flag) {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.this, toClass);
        startActivity(intent);
        if (flag)
            finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void Go(Class<?> toClass, Bundle bundle, Boolean flag, int requestCode) {
        Intent intent = new Intent();
        if (null != bundle)
            intent.putExtras(bundle);
        intent.setClass(BaseActivity.this, toClass);
        startActivityForResult(intent, requestCode);
        if (flag)
            finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void Go(Class<?> toClass, Boolean flag, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.this, toClass);
        startActivityForResult(intent, requestCode);
        if (flag)
            finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches that no child view consumed. While a view has focus, the event is
        // consumed and the result is whether the keyboard was hidden. Otherwise default handling
        // applies.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    public static void setActivity(Activity activity) {
        activityList.add(activity);
    }

    public int getActivitySize()
    {
        return activityList.size();
    }


    public void exit() {
        // Finishes every registered activity not already finishing, then ends the process.
        for (Activity ac : activityList) {
            if (!ac.isFinishing())
                ac.finish();
        }
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 权限申请
     */
    private final String TAG = "MPermissions";
    /**
     * Overwritten by each request. Results carrying any other code are ignored, so when requests
     * overlap only the latest is answered.
     */
    private int REQUEST_CODE_PERMISSION = 0x00099;

    public void requestPermission(String[] permissions, int requestCode) {//传入要申请的权限
        REQUEST_CODE_PERMISSION = requestCode;
        // When everything is already granted, permissionSuccess runs at once and no system dialog
        // appears.
        if (checkPermissions(permissions)) {//检查权限是否都已授予
            permissionSuccess(REQUEST_CODE_PERMISSION);
        } else {
            List<String> needPermissions = getDeniedPermissions(permissions);//获取被拒绝的权限
            ActivityCompat.requestPermissions(this, needPermissions.toArray(new String[needPermissions.size()]), REQUEST_CODE_PERMISSION);//申请权限
        }
    }

    /**
     * 检测是否有全部权限
     *
     * @param permissions 权限数组
     */
    private boolean checkPermissions(String[] permissions) {
        // Before API 23, permissions are granted at install time, so there is nothing to check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { //6.0才用动态权限
            return true;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();//申请被拒绝的权限
        for (String permission : permissions) {
            // A permission is requested again when it is not granted, or when the system reports
            // that a rationale should be shown.
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                needRequestPermissionList.add(permission);
            }
        }
        return needRequestPermissionList;
    }

    /**
     * 用户对权限作出选择后回调此方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The super call runs for every code, and the local handling that follows runs only for
        // the code stored by requestPermission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (verifyPermissions(grantResults)) {//是否有请求没成功的结果
                permissionSuccess(REQUEST_CODE_PERMISSION);//权限申请成功，回调
            } else {
                permissionFail(REQUEST_CODE_PERMISSION);// 权限申请失败  回调
                // After the failure callback, a dialog offers to open this app's settings. The
                // negative button only closes the dialog.
                showTipsDialog();
            }
        }
    }

    /**
     * 检测所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty results array means the request was interrupted, so nothing was granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    /**
     * 显示提示对话框
     */
    private void showTipsDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                }).show();
    }

    /**
     * 启动当前应用设置页面
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI picks this app's details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 取得权限成功
     */
    public void permissionSuccess(int requestCode) {
        Log.d(TAG, "获取权限成功=" + requestCode);
    }

    /**
     * 取得权限失败
     */
    public void permissionFail(int requestCode) {
        Log.d(TAG, "获取权限失败=" + requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the activity here keeps exit() from touching a destroyed activity and stops the
        // static list from holding it.
        activityList.remove(this);
        dismissLoading();
        if (handler != null) {
            // A null token removes every pending callback and message, so none reaches
            // handleMessage after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
