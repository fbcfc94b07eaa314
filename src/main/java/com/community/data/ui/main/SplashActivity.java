package com.community.data.ui.main;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.community.data.R;
import com.community.data.common.BaseActivity;
import com.ftx.base.utils.SharedPreferencesUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类说明：启动页
 */
public class SplashActivity extends BaseActivity {

    private Timer timer = new Timer();
    private int timeS = 3;
    private boolean isFirstStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initObj() {
        // The first tick fires after 100 ms, then every 1000 ms. Starting from 3, ticks at about
        // 100, 1100 and 2100 ms leave 2, 1 and 0, so navigation happens near 2.1 s.
        timer.schedule(task, 100, 1000);
        // Read after scheduling. It is still set well before the third tick, when it is first
        // used.
        isFirstStart = SharedPreferencesUtils.getBoolean(mContext, "isFirstStart", false);
    }

    @Override
    protected void loadData() {

    }

    /**
     * Runs on the Timer thread. It only counts down and posts code 600, so navigation is done from
     * the handler.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            timeS--;
            Message message = new Message();
            message.what = 600;
            handler.sendMessage(message);
        }
    };

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving before the countdown ends stops the ticks, so no next screen opens afterwards.
        timer.cancel();
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        if (message.what == 600) {
            if (timeS <= 0) {
                // Cancelling the timer stops further ticks and dropping the ticks already queued (a
                // slow start) keeps them from opening the next screen again, so it is opened once.
                timer.cancel();
                handler.removeMessages(600);
                // A stored true goes straight to MainActivity. The default false opens
                // LeadingPageActivity.
                if (isFirstStart) {
                    Go(MainActivity.class, true);
                } else {
                    Go(LeadingPageActivity.class, true);
                }
            }
        }
        return false;
    }
}
