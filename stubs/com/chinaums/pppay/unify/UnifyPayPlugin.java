// Stand-in for the ChinaUMS unified payment SDK's UnifyPayPlugin (not served by the registry): a
// payment request pays nothing (unpaid); it is only logged.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.util.Log;

public class UnifyPayPlugin {
    private static final UnifyPayPlugin INSTANCE = new UnifyPayPlugin();

    public static UnifyPayPlugin getInstance(Context context) {
        return INSTANCE;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        Log.i("UnifyPayPlugin", "unpaid: payChannel=" + request.payChannel + " payData=" + request.payData);
    }
}
