// Stand-in for the ChinaUMS unified payment SDK's UnifyPayPlugin (not served by the registry): a payment
// request goes to WeChat, whose mini program answers through the app's WXEntryActivity, as an Intent with the
// request's fields when WeChat is installed; nothing is paid here.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class UnifyPayPlugin {
    private final Context context;

    private UnifyPayPlugin(Context context) {
        this.context = context;
    }

    public static UnifyPayPlugin getInstance(Context context) {
        return new UnifyPayPlugin(context);
    }

    public void sendPayRequest(UnifyPayRequest request) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        context.startActivity(new Intent("com.chinaums.pppay.unify.sendPayRequest").setPackage("com.tencent.mm")
                .putExtra("payChannel", request.payChannel).putExtra("payData", request.payData));
    }
}
