/*
 * Logs a new personal user in through the login screen and checks what the login stores: a
 * positive USER_ID and FLAG 0 in preferences, and the cached UserBean under USER_BEAN. It then
 * types a wrong password on a fresh login screen and waits for the refusal toast.
 */
package com.community.data;

import android.widget.EditText;

import com.community.data.bean.my.UserBean;
import com.community.data.ui.my.LoginActivity;
import com.ftx.base.utils.ACache;
import com.ftx.base.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A user logs in through HttpUtil and the service; a wrong password is refused. */
public class LoginTest extends AppTestBase {

    @Test
    public void userLogsInAndWrongPasswordIsRefused() throws Exception {
        // This is the account signed in below; its name 张三 is checked later in the cached bean.
        newUser("login_user", "张三");
        LoginActivity login = login("个人", "login_user", "123456");
        assertTrue(SharedPreferencesUtils.getInt(login, "USER_ID", 0) > 0);
        // FLAG 0 is what a personal login stores here; the default -1 keeps a missing key from
        // passing.
        assertEquals(0, SharedPreferencesUtils.getInt(login, "FLAG", -1));
        assertEquals("张三", ((UserBean) ACache.get(login).getAsObject("USER_BEAN")).getUname());

        // A fresh screen is built so the refused attempt does not reuse the logged-in one.
        final LoginActivity refused = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) refused.findViewById(R.id.phone_text)).setText("login_user");
        ((EditText) refused.findViewById(R.id.password_text)).setText("wrong");
        refused.findViewById(R.id.login_text).performClick();
        // The reply arrives asynchronously, so the test polls until any toast appears before
        // checking its text.
        waitUntil("the refusal", new Callable<Boolean>() {
            public Boolean call() {
                return latestToast() != null;
            }
        });
        assertEquals("用户名或密码错误", latestToast());
        // A refused login must leave the screen open for another try.
        assertFalse(refused.isFinishing());
    }
}
