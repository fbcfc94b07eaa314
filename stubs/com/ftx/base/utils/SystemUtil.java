// Stand-in for the ftx base library's SystemUtil, written from this app's calls.
package com.ftx.base.utils;

import android.content.Context;

public class SystemUtil {
    // 当前版本号，取不到时返回 0
    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
