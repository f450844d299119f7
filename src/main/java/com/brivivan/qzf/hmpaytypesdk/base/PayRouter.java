/*
 * Routes a payment chosen outside the SDK to a channel. dispatchPay maps payMethod to one of
 * HmPayTypeSdk's launch methods, and dispatchError forwards an error; both do nothing unless
 * callBack is set.
 */
package com.brivivan.qzf.hmpaytypesdk.base;

import android.content.Context;

public class PayRouter {

    public interface PayListener {
    }

    public PayListener callBack;

    public void dispatchPay(Context context, String payMethod, String payData) {
        if (callBack != null) {
            // callBack must be an OrderPayListener from getOrderPayListener; any other PayListener
            // throws ClassCastException here.
            HmPayTypeSdk.OrderPayListener orderListener = (HmPayTypeSdk.OrderPayListener) callBack;
            // A payMethod not listed falls through with no call and no result.
            switch (payMethod) {
                case "01010005":
                    orderListener.sdk.wxPay(context, payData);
                    break;
                case "01020004":
                    orderListener.sdk.aliPay(context, payData);
                    break;
                case "01030001":
                    orderListener.sdk.unionPay(context, payData);
                    break;
                case "01040001":
                    orderListener.sdk.sandBaoPay(context, payData, new CashierPayCallBack(orderListener, context));
                    break;
            }
        }
    }

    public void dispatchError(String errCode, String errMsg) {
        if (callBack != null) {
            HmPayTypeSdk.OrderPayListener orderListener = (HmPayTypeSdk.OrderPayListener) callBack;
            // The empty exceptionMsg is reported only if a cashierPay callback is still pending.
            orderListener.sdk.onReturnError(errCode, errMsg, "");
        }
    }
}
