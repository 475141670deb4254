package com.valreren.app.activity.base;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valreren.app.R;

/**
 * Drawer screen showing a web page inside the app; the page comes from the URL extra unless a
 * subclass says otherwise.
 */
public abstract class WebActivity extends ValrerenDrawerActivity {

    public static final String URL = "com.valreren.app.activity.base.WebActivity.URL";

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay in this view instead of opening the browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getUrl();
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_web;
    }

    protected String getUrl() {
        return getIntent().getStringExtra(URL);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack() && !isOpen()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
