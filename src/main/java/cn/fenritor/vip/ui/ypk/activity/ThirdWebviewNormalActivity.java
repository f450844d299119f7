/*
 * Opens a web page in its own screen, with a title bar set from the launching intent's extras and
 * a back button that closes the screen. The bar colour is chosen in onCreate, and the WebView then
 * loads the given url.
 */
package cn.fenritor.vip.ui.ypk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.fenritor.vip.ui.ypk.R;

import org.apache.commons.lang.StringUtils;

/**
 * 新窗口打开网页（导航popWindow）：url、标题title、isTransparent（1透明导航栏）、导航栏背景色bgcolor，返回即关闭
 */
public class ThirdWebviewNormalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.third_webview_normal_layout);
        // Extras must be present: with none, bundle is null and the next reads throw.
        Bundle bundle = getIntent().getExtras();
        View titleLayout = findViewById(R.id.third_webview_normal_title_layout);
        TextView title = findViewById(R.id.third_webview_normal_title);
        title.setText(bundle.getString("title"));
        String bgcolor = bundle.getString("bgcolor");
        // Transparency takes precedence, so bgcolor is ignored whenever isTransparent is "1".
        if ("1".equals(bundle.getString("isTransparent"))) {
            titleLayout.setBackgroundColor(Color.TRANSPARENT);
        } else if (StringUtils.isNotBlank(bgcolor)) {
            // A missing '#' is added, e.g. "ff6600" becomes "#ff6600"; a string parseColor does
            // not accept throws IllegalArgumentException and ends onCreate.
            titleLayout.setBackgroundColor(Color.parseColor(bgcolor.contains("#") ? bgcolor : "#" + bgcolor));
        }
        findViewById(R.id.third_webview_normal_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.third_webview_normal_webview);
        // JavaScript and DOM storage are switched on so pages that need them work in this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps links opening in this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(bundle.getString("url"));
    }
}
