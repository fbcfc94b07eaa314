package com.community.data;

import android.app.Fragment;
import android.view.View;

import com.community.data.ui.main.LeadingPageActivity;
import com.community.data.ui.main.MainActivity;
import com.community.data.ui.main.SplashActivity;
import com.community.data.ui.main.fragment.HomeFragment;
import com.community.data.ui.my.LoginActivity;
import com.ftx.base.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** J1-J3: splash, guide on the first run only, the main tabs, and the my tab asking for a login. */
public class LaunchTest extends AppTestBase {

    @Test
    public void firstRunShowsGuideThenMainAndLaterRunsGoStraightToMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LeadingPageActivity guide = follow(splash, LeadingPageActivity.class);
        guide.findViewById(R.id.start_main_img).performClick();
        assertTrue(SharedPreferencesUtils.getBoolean(guide, "isFirstStart", false));
        MainActivity main = follow(guide, MainActivity.class);

        View root = main.getWindow().getDecorView();
        for (String tab : new String[]{"首页", "政策法规", "在线咨询", "智能搜索", "个人中心"})
            text(root, tab);
        boolean homeShown = false;
        for (Fragment fragment : main.getFragmentManager().getFragments())
            homeShown |= fragment instanceof HomeFragment && fragment.isVisible();
        assertTrue(homeShown);

        tab(main, "个人中心");
        follow(main, LoginActivity.class);

        follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }
}
