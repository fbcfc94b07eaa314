/*
 * Shows one policy page. onCreate sets the layout and hands over to the base class's init.
 * initViews finds the title, back control and WebView, and initObj sets the title and loads the
 * page, so initObj relies on initViews having found webView first.
 */
package com.community.data.ui.policy;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.community.data.R;
import com.community.data.common.AppNetConfig;
import com.community.data.common.BaseActivity;

/**
 * 政策详情：shows the policy page of extra "ID" (POLICY_URL + id) in a WebView.
 */
public class PolicyDetailActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_detail);
        init();
    }

    @Override
    protected void initViews() {
        getTittle();
        getBack();
        webView = findViewById(R.id.web_view);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("政策详情");
        // Links open inside the WebView, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        loadData();
    }

    @Override
    protected void loadData() {
        // Without an ID extra the id falls back to 0, so the URL ends in 0.
        webView.loadUrl(AppNetConfig.POLICY_URL + getIntent().getIntExtra("ID", 0));
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // No messages are used on this screen, and returning false marks any message as not
        // handled here.
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
