/*
 * Loads the url extra of the starting intent in a full-screen WebView with JavaScript on.
 */
package com.brivivan.qzf.hmpaytypesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 打开 url 的网页支付页面。
 */
public class H5WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a client, clicked links would leave for an external browser. This one keeps them
        // in the page.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
