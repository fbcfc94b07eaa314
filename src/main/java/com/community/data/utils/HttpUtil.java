/*
 * Wraps xUtils so that screens can send form POSTs and downloads and get each outcome back as a
 * Message on their own Handler, tagged with the caller's what code. Both methods return at once
 * and the results arrive later, so a caller can use one Handler for several requests by giving
 * each request its own what.
 */
package com.community.data.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.community.data.common.AppNetConfig;
import com.community.data.common.CodeManage;
import com.ftx.base.utils.Logs;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

/**
 * Requests to the data service through xUtils. Replies come back on the main thread as handler
 * messages.
 */
public class HttpUtil {

    /**
     * POSTs params as a form to URL + method. what carries CodeManage's result ("data" of the
     * reply), or null when the request failed.
     */
    public static void getData(String method, final Activity activity, final Handler handler, final int what, Map<String, String> params) {
        // The method name is appended to the shared base URL, so method carries only the endpoint
        // name, e.g. "_version_detail".
        RequestParams requestParams = new RequestParams(AppNetConfig.URL + method);
        // Each map entry becomes one form field, so an empty map posts a body with no fields.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply text goes through CodeManage with the activity before it reaches the
                // handler, so the handler gets that result and not the raw reply.
                handler.obtainMessage(what, CodeManage.codeManage(result, activity)).sendToTarget();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logs.w("onError " + ex);
                // Errors and cancels both send null under the same what, so receivers must check
                // msg.obj for null before using it.
                handler.obtainMessage(what, null).sendToTarget();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                handler.obtainMessage(what, null).sendToTarget();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Downloads url to path. what carries -1 at the start, the percent (0..100) while loading and
     * 101 when done.
     */
    public static void downloadFile(Activity activity, String url, String path, final Handler handler, final int what) {
        // The missing parent folders are created first so that the file can be written at path. A
        // bare file name has no parent and is left as it is.
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists())
            parent.mkdirs();
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSaveFilePath(path);
        // With auto-rename off the file lands at exactly path, where the caller will look for it.
        requestParams.setAutoRename(false);
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                // -1 is sent at the start, before any percent, so a receiver can tell the start
                // apart from a progress value.
                handler.obtainMessage(what, -1).sendToTarget();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The percent is whole-number division: 512 of 2048 bytes gives 512*100/2048 = 25.
                // The multiply is done in long so large files don't overflow an int, and a total
                // of 0 (unknown size) is skipped so nothing is divided by zero.
                if (isDownloading && total > 0)
                    handler.obtainMessage(what, (int) (current * 100 / total)).sendToTarget();
            }

            @Override
            public void onSuccess(File result) {
                // 101 lies outside the 0..100 percent range, so it can only mean completion.
                handler.obtainMessage(what, 101).sendToTarget();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure and cancel are only logged, and no message is sent to the handler.
                Logs.w("download onError " + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Logs.w("download onCancelled");
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
