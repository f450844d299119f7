/*
 * Hosts a cashier web page in a WebView and passes the page's calls back into the SDK through
 * PayRouter. The page's calls arrive on a WebView background thread and are moved to the UI thread
 * before PayRouter runs. The listener PayRouter reports to is whatever HmPayTypeSdk holds at
 * onCreate, so it has to be set on the SDK before this screen starts.
 */
package com.brivivan.qzf.hmpaytypesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivivan.qzf.hmpaytypesdk.base.HmPayTypeSdk;
import com.brivivan.qzf.hmpaytypesdk.base.PayRouter;

/**
 * 多种支付方式时的收银台页面。页面通过 hmpay.pay(payMethod, payData) 交回所选方式，
 * 通过 hmpay.error(errCode, errMsg) 交回错误，都经 PayRouter 回到 SDK。
 */
public class SandWebActivity extends Activity {

    private final PayRouter payRouter = new PayRouter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payRouter.callBack = HmPayTypeSdk.getInstance().getOrderPayListener();
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Exposes this activity to page script as window.hmpay. Only methods marked
        // @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(this, "hmpay");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @JavascriptInterface
    public void pay(final String payMethod, final String payData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payRouter.dispatchPay(SandWebActivity.this, payMethod, payData);
            }
        });
    }

    @JavascriptInterface
    public void error(final String errCode, final String errMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payRouter.dispatchError(errCode, errMsg);
                // Runs after the error is dispatched, so the listener hears of it before the
                // cashier page closes.
                finish();
            }
        });
    }
}
