/*
 * Runs MainActivity's update check against the server behind SERVICE. First it shows that a served
 * version equal to the installed one opens no dialog. Then it raises the version to 2 and drives
 * the UpdateDialog: "忽略该版本" (ignore this version) closes it, and "更新" (update) on a later start
 * downloads the file. The test ends when the toast "安装包校验失败" (package check failed) appears, and
 * then checks the progress dialog, the saved file and the activities started.
 */
package com.community.data;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.community.data.common.Constants;
import com.community.data.ui.main.MainActivity;
import com.community.data.utils.UpdateDialog;
import com.community.data.utils.updateDialog.AppUpdateProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The version check on MainActivity's start, the download and the package check. */
public class UpdateTest extends AppTestBase {

    @Test
    public void newerVersionIsOfferedDownloadedAndRefusedWhenNotThisAppsPackage() throws Exception {
        // The stand-in's version 1 equals the manifest's versionCode: no dialog.
        final MainActivity same = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-null private verBean, read by reflection, marks that the version reply has been
        // handled. Asserting no dialog before that point could pass only because the reply had not
        // come yet.
        waitUntil("the version reply", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Field verBean = MainActivity.class.getDeclaredField("verBean");
                verBean.setAccessible(true);
                return verBean.get(same) != null;
            }
        });
        assertNull(ShadowDialog.getLatestDialog());

        // Version 2 makes the server's version newer than the installed one. The finally block
        // sets it back to 1 even when an assertion fails, so later tests see the original version.
        SERVICE.setVersion(2);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Passing null skips no dialog, so any showing UpdateDialog is accepted.
            Dialog offer = offer(null);
            text(offer.getWindow().getDecorView(), "修复已知问题，优化使用体验。");
            text(offer.getWindow().getDecorView(), "忽略该版本").performClick();
            assertFalse(offer.isShowing());

            // The ignored version is offered again on this new start. Passing the old dialog makes
            // the wait hold out for a new one, since getLatestDialog may still return the
            // dismissed dialog.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            text(offer(offer).getWindow().getDecorView(), "更新").performClick();
            waitUntil("the package check", new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.showedToast("安装包校验失败");
                }
            });
            // Keeps the last AppUpdateProgressDialog among all the dialogs shown. By the time of
            // the toast it must be closed and must read "已下载 100%" (downloaded 100%).
            AppUpdateProgressDialog progress = null;
            for (Dialog dialog : ShadowDialog.getShownDialogs())
                if (dialog instanceof AppUpdateProgressDialog)
                    progress = (AppUpdateProgressDialog) dialog;
            assertNotNull(progress);
            assertFalse(progress.isShowing());
            assertEquals("已下载 100%", ((TextView) progress.findViewById(R.id.progress_text)).getText().toString());
            // The "\A" delimiter makes the Scanner return the whole response. That response must
            // equal the saved install.apk, both read as UTF-8.
            String served = new Scanner(new URL(SERVICE.getBaseUrl() + "upload_file.aspx").openStream(), "UTF-8").useDelimiter("\\A").next();
            assertEquals(served, new String(Files.readAllBytes(new File(Constants.CACHE + "/install.apk").toPath()), "UTF-8"));
            // Drains every intent the activity started. None may be ACTION_VIEW, so the refused
            // file is never handed on.
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; )
                assertFalse(Intent.ACTION_VIEW.equals(next.getAction()));
        } finally {
            SERVICE.setVersion(1);
        }
    }

    /** Waits for an update dialog other than the one given and returns it. */
    private static Dialog offer(final Dialog before) throws Exception {
        // Waits for a dialog that is an UpdateDialog, is not the one passed in, and is showing.
        waitUntil("the update dialog", new Callable<Boolean>() {
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest instanceof UpdateDialog && latest != before && latest.isShowing();
            }
        });
        // Checks the heading "发现新版本" (new version found) before returning the dialog.
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发现新版本");
        return ShadowDialog.getLatestDialog();
    }
}
