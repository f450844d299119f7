/*
 * Shows HTML passed in the intent's data extra in a full-screen WebView with JavaScript on. With a
 * null base URL, relative links in that HTML point to no server.
 */
package com.brivivan.qzf.hmpaytypesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 快捷支付页面：显示下单应答的 prepayData（HTML）。
 */
public class H5KjWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link and form navigation inside this WebView instead of
        // handing it to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("data"), "text/html", "UTF-8", null);
    }
}
