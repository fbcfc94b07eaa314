/*
 * Hosts the five bottom tabs and checks for a newer app build on start. initObj sets up the tabs,
 * asks for storage, phone, location and camera permissions, and requests "_version_detail".
 * handleMessage gets that reply as what 1001 and, if the server version is higher, offers an
 * update whose download reports progress back as what 300. A finished download is installed only
 * if its package name and signatures match this app. onResume and onPause use the CLASSIFY_ID
 * preference, which ClassifyActivity writes, to jump to a tab after a category is picked.
 */
package com.community.data.ui.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.community.data.R;
import com.community.data.bean.VerBean;
import com.community.data.common.BaseActivity;
import com.community.data.common.Constants;
import com.community.data.ui.main.fragment.HomeFragment;
import com.community.data.ui.main.fragment.MyFragment;
import com.community.data.ui.main.fragment.OnlineFragment;
import com.community.data.ui.main.fragment.PolicyFragment;
import com.community.data.ui.main.fragment.SearchFragment;
import com.community.data.ui.my.LoginActivity;
import com.community.data.utils.HttpUtil;
import com.community.data.utils.JSONHelper;
import com.community.data.utils.UpdateDialog;
import com.community.data.utils.updateDialog.AppUpdateProgressDialog;
import com.ftx.base.utils.CustomToast;
import com.ftx.base.utils.Logs;
import com.ftx.base.utils.SharedPreferencesUtils;
import com.ftx.base.utils.SystemUtil;
import com.hjm.bottomtabbar.BottomTabBar;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

public class MainActivity extends BaseActivity {

    private BottomTabBar mBottomTabBar;
    /**
     * Created only when a download reports -1; later progress messages reuse it.
     */
    private AppUpdateProgressDialog updateDialog = null;
    /**
     * Kept in a field because the update button's listener reads its url after the dialog has been
     * shown.
     */
    private VerBean verBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 1001:
                if (msg.obj != null) {
                    verBean = JSONHelper.parseObject(msg.obj.toString(), VerBean.class);
                    // Compares the server's new_version with the installed version code; an equal
                    // or lower value shows nothing.
                    if (verBean.getNew_version() > SystemUtil.getVerCode(mContext)) {
                        new UpdateDialog.Builder(mContext)
                                .setTitle("发现新版本")
                                .setMessage(verBean.getLog())
                                .setPositiveButton("忽略该版本", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Logs.w("忽略该版本");
                                    }
                                })
                                .setNegativeButton("更新", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Logs.w("更新");
                                        // The download reports on this handler as what 300, with
                                        // the progress value in obj.
                                        HttpUtil.downloadFile(mContext, verBean.getUrl(), Constants.CACHE + "/install.apk", handler, 300);
                                    }
                                }).setCancelable(false)
                                .show();
                    }
                }
                break;
            case 300:
                if (msg.obj != null) {
                    // A value of -1 marks the start and 101 marks completion; any other value is
                    // passed to the dialog as progress.
                    int progress = (int) msg.obj;
                    switch (progress) {
                        case -1:
                            updateDialog = new AppUpdateProgressDialog(this);
                            updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    // 下载中屏蔽返回键
                                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                        CustomToast.showToast(mContext, "正在下载请稍后");
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            });
                            updateDialog.show();
                            break;
                        case 101:
                            // Relies on an earlier -1 message having created updateDialog.
                            updateDialog.dismiss();
                            installApk(Constants.CACHE + "/install.apk");
                            CustomToast.showToast(mContext, "下载完成，跳转到安装界面");
                            break;
                        default:
                            updateDialog.setProgress(progress);
                            break;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    protected void initViews() {
        mBottomTabBar = findViewById(R.id.bottom_tab_bar);
        // Starts with no category picked, so the first onResume keeps the default tab.
        SharedPreferencesUtils.putInt(mContext, Constants.CLASSIFY_ID, -10);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logs.w("onResume  " );
        setView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resetting on pause means a category choice switches tabs only once, on the first resume
        // after it was written.
        SharedPreferencesUtils.putInt(mContext, Constants.CLASSIFY_ID, -10);
    }

    private void setView() {
        // Example: ClassifyActivity stores id 7, so resume shows tab 2 (在线咨询). A stored -1 shows
        // tab 3 (智能搜索), and -10 leaves the current tab.
        int classifyId = SharedPreferencesUtils.getInt(mContext, Constants.CLASSIFY_ID, -10);
        if(classifyId != -10){
            if(classifyId == -1){
                mBottomTabBar.setCurrentTab(3);
            } else {
                mBottomTabBar.setCurrentTab(2);
            }
        }
    }

    @Override
    protected void initObj() {
        // The order of addTabItem calls fixes the indices used elsewhere: 0 首页, 1 政策法规, 2 在线咨询, 3
        // 智能搜索, 4 个人中心.
        mBottomTabBar.init(getFragmentManager())
                .setImgSize(25,25)
                .setFontSize(12)
                .setTabPadding(10, 5, 10)
                .setChangeColor(getResources().getColor(R.color.main),getResources().getColor(R.color.text_def))
                .addTabItem("首页", R.mipmap.ic_select_home, R.mipmap.ic_unselect_home,HomeFragment.class)
                .addTabItem("政策法规", R.mipmap.ic_select_policy, R.mipmap.ic_unselect_policy, PolicyFragment.class)
                .addTabItem("在线咨询", R.mipmap.ic_select_online, R.mipmap.ic_unselect_online, OnlineFragment.class)
                .addTabItem("智能搜索", R.mipmap.ic_select_search, R.mipmap.ic_unselect_search, SearchFragment.class)
                .addTabItem("个人中心", R.mipmap.ic_select_my, R.mipmap.ic_unselect_my, MyFragment.class)
                .setTabBarBackgroundResource(R.color.white)
                .isShowDivider(true)
                .setDividerColor(getResources().getColor(R.color.div_bg))
                .setOnTabChangeListener(new BottomTabBar.OnTabChangeListener() {
                    @Override
                    public void onTabChange(int position, String name, View view) {
                        Logs.i("位置：" + position + "      选项卡：" + name);
                        // Read again on every tab change so that a login finished after start is
                        // seen; 0 means nobody is logged in.
                        userId = SharedPreferencesUtils.getInt(mContext, Constants.USER_ID, 0);
                        // 未登录时进入个人中心跳转登录
                        if (position == 4 && userId == 0) {
                            Go(LoginActivity.class, false);
                        }

                    }
                });
        requestPermission(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA
        }, 1);

        loadData();
    }

    @Override
    protected void loadData() {
        HashMap<String, String> param = new HashMap<>();
        // The reply is handled in handleMessage as what 1001.
        HttpUtil.getData("_version_detail", mContext, handler, 1001, param);
    }


    @Override
    public void onClick(View view) {

    }

    public BottomTabBar getmBottomTabBar() {
        return mBottomTabBar;
    }

    public void setmBottomTabBar(BottomTabBar mBottomTabBar) {
        this.mBottomTabBar = mBottomTabBar;
    }

    //安装Apk
    public void installApk(String apkFile) {
        // Rejects any archive whose package name or signatures differ from this app, so only a
        // build signed like the installed one reaches the installer.
        if (!isSignedAsThisApp(apkFile)) {
            CustomToast.showToast(mContext, "安装包校验失败");
            return;
        }
        File file = new File(apkFile);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // A file Uri with the APK MIME type makes the system package installer handle it, and
        // NEW_TASK starts that installer as its own task.
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private boolean isSignedAsThisApp(String apkFile) {
        PackageManager pm = getPackageManager();
        // Reads the archive's signatures without installing it; null means the file is missing or
        // is not a readable APK.
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element, so both must hold
            // the same signatures in the same order.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package cannot be found, the check fails.
            return false;
        }
    }
}
