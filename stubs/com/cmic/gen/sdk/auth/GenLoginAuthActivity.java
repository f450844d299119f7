// Stand-in for the CMCC number sign-in SDK's auth page: shows the theme's content view, the masked
// number, the login button and the privacy check box with the theme's text. Login with the box
// checked runs the click listener and answers the token listener with "token" and "securityphone"
// issued for the app id; unchecked, it calls the check box listener (or shows the check tip). Back
// answers the token listener with a result that has no token (200020, the user left the page).
// Declared in the manifest as com.cmic.gen.sdk.auth.GenLoginAuthActivity.
package com.cmic.gen.sdk.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class GenLoginAuthActivity extends Activity {
    static GenLoginAuthActivity current;
    private GenAuthThemeConfig theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        final GenAuthnHelper helper = GenAuthnHelper.instance;
        theme = helper.theme != null ? helper.theme : new GenAuthThemeConfig.Builder().build();
        int issued = String.valueOf(helper.appId).hashCode() & 0x7fffffff;
        final String securityPhone = String.format(Locale.ROOT, "13%d****%04d", issued % 10, issued % 10000);
        FrameLayout root = new FrameLayout(this);
        if (theme.contentView != null) {
            if (theme.contentView.getParent() != null) ((ViewGroup) theme.contentView.getParent()).removeView(theme.contentView);
            root.addView(theme.contentView);
        }
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView number = new TextView(this);
        number.setText(securityPhone);
        box.addView(number);
        Button login = new Button(this);
        login.setText(theme.loginButtonText.trim().isEmpty() ? "本机号码一键登录" : theme.loginButtonText);
        box.addView(login);
        final CheckBox privacy = new CheckBox(this);
        privacy.setText(theme.privacyText);
        privacy.setChecked(theme.privacyState);
        box.addView(privacy);
        root.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        privacy.setOnCheckedChangeListener((view, checked) -> {
            if (theme.checkedChangeListener != null) theme.checkedChangeListener.onCheckedChanged(checked);
        });
        login.setOnClickListener(view -> {
            if (!privacy.isChecked()) {
                if (theme.checkBoxListener != null) theme.checkBoxListener.onLoginClick(this, new JSONObject());
                else Toast.makeText(this, theme.checkTipText, Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject click = new JSONObject();
            if (theme.loginClickListener != null) {
                theme.loginClickListener.onLoginClickStart(this, click);
                theme.loginClickListener.onLoginClickComplete(this, click);
            }
            Map<String, String> answer = new HashMap<>();
            answer.put("token", helper.appId + "." + UUID.randomUUID().toString().replace("-", ""));
            answer.put("securityphone", securityPhone);
            helper.tokenListener.onGetTokenComplete(helper.requestCode, new JSONObject(answer));
        });
        if (helper.pageInListener != null) helper.pageInListener.onLoginPageInComplete("200087", new JSONObject());
    }

    @Override
    public void onBackPressed() {
        if (theme.backPressedListener != null) theme.backPressedListener.onBackPressed();
        Map<String, String> answer = new HashMap<>();
        answer.put("resultCode", "200020");
        answer.put("desc", "用户取消登录");
        GenAuthnHelper.instance.tokenListener.onGetTokenComplete(GenAuthnHelper.instance.requestCode, new JSONObject(answer));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (current == this) current = null;
        super.onDestroy();
    }
}
