// Stand-in for the DingTalk share SDK's DDShareApiFactory (not served by the registry). DingTalk is
// the app with package com.alibaba.android.rimet: sendReq starts it with the app key and the
// message's fields, returning whether DingTalk is installed.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public class DDShareApiFactory {
    private static final String DINGTALK_PACKAGE = "com.alibaba.android.rimet";

    public static IDDShareApi createDDShareApi(final Context context, final String appKey, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean sendReq(SendMessageToDD.Req req) {
                try {
                    context.getPackageManager().getPackageInfo(DINGTALK_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
                DDMediaMessage message = req.mMediaMessage;
                Bundle fields = new Bundle();
                message.mMediaObject.toBundle(fields);
                context.startActivity(new Intent("com.android.dingtalk.share.ddsharemodule.sendReq").setPackage(DINGTALK_PACKAGE)
                        .putExtras(fields).putExtra("appKey", appKey).putExtra("title", message.mTitle)
                        .putExtra("content", message.mContent).putExtra("thumbUrl", message.mThumbUrl));
                return true;
            }
        };
    }
}
