/*
 * Turns the wallet payment result into an SDK result: it first closes the context if that is a
 * SandWebActivity, then reports "0000" as success under funcCode "01040001" and any other code as
 * an error with its message.
 */
package com.brivivan.qzf.hmpaytypesdk.base;

import android.content.Context;

import com.brivivan.qzf.hmpaytypesdk.activity.SandWebActivity;

public class CashierPayCallBack implements HmPayTypeSdk.OnPayCallBack {

    public final HmPayTypeSdk.OrderPayListener listener;
    public final Context context;

    public CashierPayCallBack(HmPayTypeSdk.OrderPayListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onCallBack(String errCode, String errMsg) {
        //收银台回调
        if (context instanceof SandWebActivity) {
            ((SandWebActivity) context).finish();
        }
        // The constant is compared first, so a null errCode takes the error branch instead of
        // throwing.
        if ("0000".equals(errCode)) {
            listener.sdk.onReturnSuccess("01040001");
        } else {
            listener.sdk.onReturnError(errCode, errMsg);
        }
    }
}
