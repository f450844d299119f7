// Stand-in for the UnionPay payment SDK's UPPayAssistEx (not served by the registry): startPay opens
// the stand-in's own UPPayActivity for a result, which pays nothing and answers "cancel" in the
// "pay_result" extra of the activity's result.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    private static final int REQUEST_PAY = 10;

    public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        activity.startActivityForResult(new Intent(activity, UPPayActivity.class).putExtra("tn", tn).putExtra("mode", mode), REQUEST_PAY);
    }
}
