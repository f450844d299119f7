// Stand-in for the QQ open SDK's Tencent (not served by the registry). QQ is the app with package
// com.tencent.mobileqq: shareToQQ starts it for a result with the share bundle and the app id;
// QQ's answer comes back through onActivityResult and goes to the listener (a "response" extra
// means done, "error_code"/"error_msg" an error, no data or a cancelled result a cancel).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_SHARE_TO_QQ = 7001;

    private final String appId;
    private IUiListener shareListener;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId);
    }

    /** Whether QQ is installed. */
    public boolean isSupportSSOLogin(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (!isSupportSSOLogin(activity)) {
            listener.onError(new UiError(-1, "QQ is not installed"));
            return;
        }
        shareListener = listener;
        activity.startActivityForResult(new Intent("com.tencent.tauth.shareToQQ").setPackage(QQ_PACKAGE)
                .putExtras(params).putExtra("appId", appId), REQUEST_SHARE_TO_QQ);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE_TO_QQ || shareListener == null) return;
        IUiListener listener = shareListener;
        shareListener = null;
        if (data == null || resultCode != Activity.RESULT_OK) {
            listener.onCancel();
        } else if (data.hasExtra("error_code")) {
            listener.onError(new UiError(data.getIntExtra("error_code", -1), data.getStringExtra("error_msg")));
        } else {
            listener.onComplete(data.getStringExtra("response"));
        }
    }
}
