/*
 * Drives the app's launch path under Robolectric: splash to the guide on a first run, the guide to
 * the main tabs, the my tab to login, then a second splash straight to main. It also checks that
 * the splash countdown starts exactly one screen, and none once the splash is destroyed. The first
 * test depends on the isFirstStart preference written by the guide still being there for the later
 * splash in the same test.
 */
package com.community.data;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;

import com.community.data.common.BaseActivity;
import com.community.data.ui.main.LeadingPageActivity;
import com.community.data.ui.main.MainActivity;
import com.community.data.ui.main.SplashActivity;
import com.community.data.ui.main.fragment.HomeFragment;
import com.community.data.ui.my.LoginActivity;
import com.ftx.base.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, guide on the first run only, the main tabs, and the my tab asking for a login. */
public class LaunchTest extends AppTestBase {

    @Test
    public void firstRunShowsGuideThenMainAndLaterRunsGoStraightToMain() throws Exception {
        // setup() takes the splash through create, start and resume before follow looks for the
        // screen it opened.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LeadingPageActivity guide = follow(splash, LeadingPageActivity.class);
        guide.findViewById(R.id.start_main_img).performClick();
        // Clicking start must store isFirstStart as true; the default false keeps a missing key
        // from passing.
        assertTrue(SharedPreferencesUtils.getBoolean(guide, "isFirstStart", false));
        MainActivity main = follow(guide, MainActivity.class);

        View root = main.getWindow().getDecorView();
        for (String tab : new String[]{"首页", "政策法规", "在线咨询", "智能搜索", "个人中心"})
            text(root, tab);
        // The home tab must be the visible fragment; any other visible fragment leaves the flag
        // false.
        boolean homeShown = false;
        for (Fragment fragment : main.getFragmentManager().getFragments())
            homeShown |= fragment instanceof HomeFragment && fragment.isVisible();
        assertTrue(homeShown);

        tab(main, "个人中心");
        follow(main, LoginActivity.class);

        // A second splash in the same test sees the stored flag and must skip the guide.
        follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }

    @Test
    public void splashOpensTheNextScreenOnceAndNoneAfterItIsLeft() throws Exception {
        // A slow start: every tick is queued before the first one is handled
        SplashActivity slow = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Sleeping past the countdown and then idling the main looper runs every queued tick in
        // one batch, the case where the splash could start its next screen more than once.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LeadingPageActivity.class.getName(), shadowOf(slow).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity consumes the intent it returns, so a second call giving null
        // proves only one screen was started.
        assertNull(shadowOf(slow).getNextStartedActivity());

        // Back pressed before the countdown ends
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // Destroying the splash before the countdown ends must stop any later tick from opening a
        // screen.
        left.pause().stop().destroy();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(left.get()).getNextStartedActivity());
        // The destroyed splash must also be gone from BaseActivity.activityList.
        assertFalse(BaseActivity.activityList.contains(left.get()));
    }
}
