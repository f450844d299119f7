// Stand-in for the CMCC number sign-in SDK's GenAuthnHelper (not served by the registry): loginAuth
// opens the stand-in's own auth page (GenLoginAuthActivity), whose login button answers the token
// listener with a token and masked number issued for the app id (no carrier check).
package com.cmic.gen.sdk.auth;

import android.content.Context;
import android.content.Intent;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginPageInListener;

public class GenAuthnHelper {
    static GenAuthnHelper instance;
    private Context context;
    GenAuthThemeConfig theme;
    GenLoginPageInListener pageInListener;
    GenTokenListener tokenListener;
    String appId;
    int requestCode;

    public static void setDebugMode(boolean debug) {
    }

    public static GenAuthnHelper getInstance(Context context) {
        if (instance == null) instance = new GenAuthnHelper();
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setPageInListener(GenLoginPageInListener listener) {
        pageInListener = listener;
    }

    public void setAuthThemeConfig(GenAuthThemeConfig config) {
        theme = config;
    }

    /** The stand-in answers without waiting on a carrier, so there is no time-out to keep. */
    public void setOverTime(long overTime) {
    }

    public void loginAuth(String appId, String appKey, GenTokenListener listener, int requestCode) {
        this.appId = appId;
        this.tokenListener = listener;
        this.requestCode = requestCode;
        context.startActivity(new Intent(context, GenLoginAuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void quitAuthActivity() {
        if (GenLoginAuthActivity.current != null) GenLoginAuthActivity.current.finish();
    }
}
