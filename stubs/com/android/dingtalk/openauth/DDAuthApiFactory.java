// Stand-in for the DingTalk open auth SDK's DDAuthApiFactory (not served by the registry). DingTalk
// is the app with package com.alibaba.android.rimet: authLogin starts it with the request's fields
// and this app's package, returning whether DingTalk is installed. DingTalk answers by opening this
// app's ddauth.DDAuthActivity with authCode, state and error, so no answer passes through here.
package com.android.dingtalk.openauth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public class DDAuthApiFactory {
    private static final String DINGTALK_PACKAGE = "com.alibaba.android.rimet";

    public static IDDAuthApi createDDAuthApi(final Activity activity, final AuthLoginParam param) {
        return new IDDAuthApi() {
            @Override
            public boolean authLogin() {
                try {
                    activity.getPackageManager().getPackageInfo(DINGTALK_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
                activity.startActivity(new Intent("com.android.dingtalk.openauth.authLogin").setPackage(DINGTALK_PACKAGE)
                        .putExtra("appId", param.appId).putExtra("redirectUri", param.redirectUri)
                        .putExtra("responseType", param.responseType).putExtra("scope", param.scope)
                        .putExtra("prompt", param.prompt).putExtra("packageName", activity.getPackageName()));
                return true;
            }
        };
    }
}
