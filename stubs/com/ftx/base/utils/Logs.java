// Stand-in for the ftx base library's Logs, written from this app's calls.
package com.ftx.base.utils;

import android.util.Log;

public class Logs {
    private static final String TAG = "community";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
