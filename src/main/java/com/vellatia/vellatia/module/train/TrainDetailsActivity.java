/*
 * Shows a web page in a WebView with JavaScript enabled, loading the address passed as
 * "contentUrl". Back first steps through the page history and leaves the screen only when there is
 * none.
 */
package com.vellatia.vellatia.module.train;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.base.BaseActivity;

/**
 * 网页页面：课程详情、讲师介绍、注册，地址由 "contentUrl" 传入
 */
public class TrainDetailsActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("contentUrl");
        // Without the extra, nothing loads and the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Checked first so that back navigates within the pages visited; only when there is no
        // history does the activity close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
