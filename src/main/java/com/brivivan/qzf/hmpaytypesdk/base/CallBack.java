/*
 * Single-method listener that receives one Resp per cashier payment outcome.
 */
package com.brivivan.qzf.hmpaytypesdk.base;

/**
 * 收银台支付结果回调。
 */
public interface CallBack {
    void onResult(Resp resp);
}
