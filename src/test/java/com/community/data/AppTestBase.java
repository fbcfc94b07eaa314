package com.community.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.community.data.ui.main.MainActivity;
import com.community.data.ui.my.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import dataservice.DataService;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the data-service stand-in once on a free loopback port and points the app at it through
 * data.service.url before any app class reads AppNetConfig. Helpers wait for the service's replies
 * on the main looper and follow the screens the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final DataService SERVICE = startService();

    private static DataService startService() {
        try {
            DataService service = DataService.start(0);
            System.setProperty("data.service.url", service.getBaseUrl());
            return service;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; replies arrive from other threads. */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the activity that `from` starts and creates, starts and resumes it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(final Activity from, Class<T> expected) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil("a started activity", new Callable<Boolean>() {
            public Boolean call() {
                // Skips the system's own screens, such as the permission request.
                do {
                    next[0] = shadowOf(from).getNextStartedActivity();
                } while (next[0] != null && next[0].getComponent() == null);
                return next[0] != null;
            }
        });
        if (!expected.getName().equals(next[0].getComponent().getClassName()))
            fail("expected " + expected.getName() + " but " + next[0].getComponent().getClassName() + " started");
        T activity = Robolectric.buildActivity(expected, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The first view under root showing exactly this text. */
    protected static TextView text(View root, String text) {
        TextView found = findText(root, text);
        assertNotNull("no view shows " + text, found);
        return found;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown())
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    protected static boolean shows(View root, String text) {
        return findText(root, text) != null;
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through LoginActivity; role is the checkbox text 个人, 志愿者 or 管理员. */
    protected static LoginActivity login(String role, String user, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        text(login.getWindow().getDecorView(), role).performClick();
        ((EditText) login.findViewById(R.id.phone_text)).setText(user);
        ((EditText) login.findViewById(R.id.password_text)).setText(password);
        login.findViewById(R.id.login_text).performClick();
        waitUntil("login", new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return login;
    }

    /** Clicks one of MainActivity's bottom tabs by its label. */
    protected static void tab(MainActivity main, String name) {
        ((View) text(main.getWindow().getDecorView(), name).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForText(final View root, final String text) throws Exception {
        waitUntil(text, new Callable<Boolean>() {
            public Boolean call() {
                return shows(root, text);
            }
        });
    }

    /** A user account on the stand-in, password 123456; returns its id. */
    protected static int newUser(String user, String name) throws Exception {
        call("user_register", "name", name, "user", user, "pass1", "123456", "pass2", "123456",
                "sex", "男", "age", "30", "tel", "13800000000", "job", "教师");
        return data(call("user_login", "user_name", user, "pass_word", "123456")).getInt("id");
    }

    /** A volunteer account on the stand-in for the given categories (e.g. "1 ,3 "), password 123456; returns its vid. */
    protected static int newVolunteer(String user, String name, String columnIds) throws Exception {
        call("volunteer_register", "name", name, "user", user, "pass1", "123456", "pass2", "123456",
                "sex", "女", "column_id", columnIds, "tel", "13900000000", "content", "社区志愿者");
        return data(call("volunteer_login", "user_name", user, "pass_word", "123456")).getInt("vid");
    }

    /** The user's question in the category, its content the title + "的内容"; returns its id. */
    protected static int ask(int user, int column, String title) throws Exception {
        return data(call("zxzx", "user_id", "" + user, "column_id", "" + column, "title", title,
                "describe", title + "的内容")).getInt("id");
    }

    /** The volunteer's answer to the question. */
    protected static void answer(int vid, int question, String answer) throws IOException {
        call("jdtj", "biaoshi", "1", "program_id", "" + question, "vid", "" + vid, "answer", answer);
    }

    /** The "data" object of a stand-in reply. */
    protected static JSONObject data(String reply) throws JSONException {
        return new JSONObject(reply).getJSONObject("data");
    }

    /** Calls the stand-in directly, for setting up accounts and checking what it stored. */
    protected static String call(String method, String... params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2)
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVICE.getBaseUrl() + "WebService.asmx/" + method).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
