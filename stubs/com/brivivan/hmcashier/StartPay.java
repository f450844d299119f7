// Stand-in for the pay-type SDK maker's cashier module (not served by any registry), which HmPayTypeSdk loads by
// name: a billing service, so it pays nothing. The wallet answers that the order was not paid; UnionPay hands the
// tn on to the UnionPay stand-in; WeChat is an Intent for WeChat's package carrying payInfo, when it is installed.
package com.brivivan.hmcashier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.brivivan.qzf.hmpaytypesdk.base.HmPayTypeSdk;
import com.unionpay.UPPayAssistEx;

public class StartPay {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public void startSandBaoPay(Context context, String tn, HmPayTypeSdk.OnPayCallBack callBack) {
        callBack.onCallBack("9999", "钱包支付未完成");
    }

    public void startUnionPay(Context context, String tn) {
        UPPayAssistEx.startPay((Activity) context, null, null, tn, "00");
    }

    public void startWxPay(Context context, String payInfo) throws PackageManager.NameNotFoundException {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new PackageManager.NameNotFoundException("未安装微信");
        }
        context.startActivity(new Intent("com.brivivan.hmcashier.wxPay").setPackage(WECHAT_PACKAGE).putExtra("payInfo", payInfo));
    }
}
