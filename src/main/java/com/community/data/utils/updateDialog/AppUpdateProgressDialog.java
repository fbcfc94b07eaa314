/*
 * Shows download progress as a bar and a percentage text. A caller creates it, shows it and feeds
 * setProgress values from 0 to 100.
 */
package com.community.data.utils.updateDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.community.data.R;

/**
 * 下载进度框：进度条和“已下载 n%”。
 */
public class AppUpdateProgressDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView progressText;

    public AppUpdateProgressDialog(Activity context) {
        super(context);
        // This has to come before setContentView, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update_progress);
        // Stays up until the download ends; MainActivity blocks the back key itself.
        setCanceledOnTouchOutside(false);
        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.progress_text);
        // A max of 100 lets a percent go straight to the bar, e.g. 25 fills a quarter of it.
        progressBar.setMax(100);
    }

    /**
     * The bar clamps values outside 0..100, but the text prints them as given.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressText.setText("已下载 " + progress + "%");
    }
}
