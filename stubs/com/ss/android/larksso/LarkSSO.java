// Stand-in for the Lark SSO SDK's LarkSSO (not served by the registry). Feishu/Lark is the app with
// package com.ss.android.lark: startSSOVerify starts it for a result with the request's fields (or
// answers onError with code "-1" when it is not installed). parseIntent reads Feishu's answer from
// the returning Intent: "larksso_code" (and "larksso_code_verifier") for success, "larksso_error"
// for an error; other Intents are left alone.
package com.ss.android.larksso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class LarkSSO {
    private static final String LARK_PACKAGE = "com.ss.android.lark";
    private static final int REQUEST_SSO = 7002;
    private static final LarkSSO INSTANCE = new LarkSSO();
    private IGetDataCallback callback;

    public static LarkSSO inst() {
        return INSTANCE;
    }

    public void startSSOVerify(Builder builder, IGetDataCallback callback) {
        try {
            builder.activity.getPackageManager().getPackageInfo(LARK_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onError(new CallBackData("-1", null));
            return;
        }
        this.callback = callback;
        builder.activity.startActivityForResult(new Intent("com.ss.android.larksso.startSSOVerify").setPackage(LARK_PACKAGE)
                .putExtra("appId", builder.appId).putExtra("server", builder.server).putExtra("language", builder.language)
                .putExtra("challengeMode", builder.challengeMode).putStringArrayListExtra("scopeList", builder.scopeList), REQUEST_SSO);
    }

    public void parseIntent(Activity activity, Intent intent) {
        if (callback == null || intent == null) return;
        IGetDataCallback answered = callback;
        if (intent.hasExtra("larksso_code")) {
            callback = null;
            answered.onSuccess(new CallBackData(intent.getStringExtra("larksso_code"), intent.getStringExtra("larksso_code_verifier")));
        } else if (intent.hasExtra("larksso_error")) {
            callback = null;
            answered.onError(new CallBackData(intent.getStringExtra("larksso_error"), intent.getStringExtra("larksso_code_verifier")));
        }
    }

    public static class Builder {
        String appId;
        String server;
        String language;
        boolean challengeMode;
        ArrayList<String> scopeList;
        Activity activity;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setServer(String server) {
            this.server = server;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setChallengeMode(boolean challengeMode) {
            this.challengeMode = challengeMode;
            return this;
        }

        public Builder setScopeList(List<String> scopeList) {
            this.scopeList = new ArrayList<>(scopeList);
            return this;
        }

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }
    }
}
