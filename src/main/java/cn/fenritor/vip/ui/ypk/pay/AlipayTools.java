/*
 * Runs an Alipay payment for one PayInfo and reports the result status to a callback. toPay builds
 * a quoted key=value order string and passes it through sign. It then starts a thread that creates
 * a PayTask and, only when the pay flow is "1", calls pay with the trade number. The raw result
 * string goes to mHandler, which wraps it in PayResult and hands the status to the callback.
 */
package cn.fenritor.vip.ui.ypk.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.fenritor.vip.ui.ypk.utils.SignUtils;

import com.alipay.sdk.app.PayTask;

public class AlipayTools {

    public static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private final PayInfo payinfo;
    private final PayCallBack paycallback;
    private Activity context;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();
                    if (paycallback != null) {
                        paycallback.execut(resultStatus);
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    public AlipayTools(Activity context, PayInfo payinfo, PayCallBack callback) {
        this.payinfo = payinfo;
        this.paycallback = callback;
        this.context = context;
    }

    public void toPay() {
        final String orderInfo = getOrderInfo();
        // 对订单做RSA 签名
        sign(orderInfo);

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(context);
                // 调用支付接口，获取支付结果
                String result = "";
                // Any other pay flow skips the SDK call, yet an empty result is still posted, so
                // the handler runs in every case.
                if ("1".equals(payinfo.getPayFlow())) {
                    result = alipay.pay(payinfo.getOut_trade_no(), true);
                }

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * create the order info. 创建订单信息
     *
     */
    private String getOrderInfo() {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + payinfo.getShh() + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + payinfo.getSkzh() + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + payinfo.getOut_trade_no() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + payinfo.getSubject() + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + payinfo.getBody() + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + payinfo.getPrice() + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + payinfo.getHddz() + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间：30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Each value is wrapped in double quotes and joined with &: trade number A1 adds
        // &out_trade_no="A1". A null getter result appears as the text null inside the quotes.
        return orderInfo;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     */
    public String sign(String content) {
        // TextUtils.isEmpty treats null and an empty key alike, so without a key SignUtils is
        // never called.
        if (!TextUtils.isEmpty(payinfo.getKey())) {
            return SignUtils.sign(content, payinfo.getKey());
        } else {
            return "";
        }
    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */
    public String getSignType() {
        // Fixed fragment naming RSA as the signature type, in the same quoted key=value form as
        // the order string.
        return "sign_type=\"RSA\"";
    }

    public static interface PayCallBack {
        public void execut(String resultStatus);
    }
}
