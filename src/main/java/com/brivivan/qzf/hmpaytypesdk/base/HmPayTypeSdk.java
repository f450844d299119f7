/*
 * Runs a cashier payment in two encrypted requests. cashierPay takes a token from the url and
 * posts it to the record-info endpoint. RecordInfoCallback then picks a route from the returned
 * funcCodeList: SandWebActivity when there are several codes, wxPay for "01010005", or a second
 * request to the pay endpoint whose PayResponseCallback starts the matching channel. Channel
 * launches reach com.brivivan.hmcashier.StartPay through reflection. Every outcome goes to the one
 * stored CallBack, which the onReturn methods fire once and then clear.
 */
package com.brivivan.qzf.hmpaytypesdk.base;

import static com.brivivan.qzf.hmpaytypesdk.base.ErrorEnum.ERR_DATA;
import static com.brivivan.qzf.hmpaytypesdk.base.ErrorEnum.ERR_DATA_ENCRYPT;
import static com.brivivan.qzf.hmpaytypesdk.base.ErrorEnum.ERR_FAIL;
import static com.brivivan.qzf.hmpaytypesdk.base.ErrorEnum.ERR_FUNC_CODE_EMPTY;
import static com.brivivan.qzf.hmpaytypesdk.base.ErrorEnum.ERR_FUNC_CODE_NOT_SUPPORT;
import static com.brivivan.qzf.hmpaytypesdk.base.ErrorEnum.ERR_INSTALL_ZFB;
import static com.brivivan.qzf.hmpaytypesdk.base.ErrorEnum.ERR_NET_REQUEST;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brivivan.qzf.hmpaytypesdk.activity.H5KjWebActivity;
import com.brivivan.qzf.hmpaytypesdk.activity.H5WebActivity;
import com.brivivan.qzf.hmpaytypesdk.activity.SandWebActivity;
import com.brivivan.qzf.hmpaytypesdk.http.HttpCallback;
import com.brivivan.qzf.hmpaytypesdk.http.HttpExecutor;
import com.brivivan.qzf.hmpaytypesdk.http.HttpRequest;
import com.brivivan.qzf.hmpaytypesdk.spinkit.animation.DataCipher;
import com.brivivan.qzf.hmpaytypesdk.utils.SdkLogger;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HmPayTypeSdk {

    private static final String TAG = "HmPayTypeSdk";

    private static final String SDK_VERSION = "1.0.0";
    private static final String SDK_DATE = "20231228";

    /**
     * Both endpoint paths are appended to this base.
     */
    private static final String BASE_URL = "https://cashier.paygate.example/gateway/trade";
    private static final String URL_TRADE_INFO = "/record/info";
    private static final String URL_TRADE_PAY = "/pay";
    /**
     * The caller's callback for the payment in progress. It is set by cashierPay and cleared by
     * the first onReturn call, so while it is null every result is dropped.
     */
    private CallBack mCallBack;
    /**
     * Time in milliseconds of the last cashierPay call that passed the debounce check.
     */
    private long lastCallTime = 0;

    /**
     * Every caller shares this one instance, and so shares mCallBack and lastCallTime.
     */
    public static HmPayTypeSdk getInstance() {
        return SingletonHolder.instance;
    }

    public void cashierPay(Activity activity, String url, CallBack callBack) {

        long curTime = System.currentTimeMillis();
        // A call less than one second after the last accepted one is dropped without calling
        // callBack. For example, if a call is accepted at 5000 ms, a call at 5800 ms returns here
        // and one at 6000 ms goes ahead.
        if (curTime - lastCallTime < 1000L) {
            return;
        }
        lastCallTime = curTime;

        // The callback is stored before any work, so every error below, including the catch,
        // reaches it; a newer call replaces one still pending.
        this.mCallBack = callBack;
        try {
            // The token is the text after the last slash, so "a/b/T123" gives "T123". With no
            // slash, lastIndexOf returns -1 and the whole url is used; a null url throws into the
            // catch.
            int lastIndex = url.lastIndexOf("/");
            String tokenId = url.substring(lastIndex + 1);
            HashMap<String, Object> values = new HashMap<>();
            values.put("tokenId", tokenId);
            String key = DataCipher.generateKey();
            String data = DataCipher.encrypt(key, values);
            // A null key or payload stops here, and no request is sent.
            if (key == null || data == null) {
                //加密异常
                onReturnError(ERR_DATA_ENCRYPT.getCode(), ERR_DATA_ENCRYPT.getMsg());
                return;
            }
            // The body is JSON with the encrypted payload under "data" and, under "key", the
            // per-request key passed through encryptKey.
            JSONObject json = new JSONObject();
            json.put("data", data);
            json.put("key", DataCipher.encryptKey(key));
            String params = json.toString();
            // The callback keeps the activity, url and token for the later steps: launching
            // screens, reopening the url and building the pay request.
            RecordInfoCallback httpCallback = new RecordInfoCallback(this, activity, url, tokenId);
            HttpRequest request = new HttpRequest(BASE_URL + URL_TRADE_INFO, params, activity, httpCallback);
            // The request is sent asynchronously, so cashierPay returns at once and every later
            // outcome arrives through RecordInfoCallback.
            HttpExecutor.executor.execute(request);
        } catch (Exception e) {
            e.printStackTrace();
            onReturnError(ERR_DATA.getCode(), ERR_DATA.getMsg(), e.getMessage());
        }
    }

    /**
     * Each call returns a new listener bound to this instance; PayRouter and CashierPayCallBack
     * use its sdk field to reach the package-private pay methods and the result methods.
     */
    public OrderPayListener getOrderPayListener() {
        return new OrderPayListener();
    }

    public class OrderPayListener implements PayRouter.PayListener {

        final HmPayTypeSdk sdk = HmPayTypeSdk.this;
    }

    private class RecordInfoCallback implements HttpCallback {

        private final HmPayTypeSdk sdk;
        private final Activity activity;
        private final String url;
        private final String tokenId;

        public RecordInfoCallback(HmPayTypeSdk sdk, Activity activity, String url, String tokenId) {
            this.sdk = sdk;
            this.activity = activity;
            this.url = url;
            this.tokenId = tokenId;
        }

        @Override
        public void onError(Exception e) {
            // The message is both logged and kept in SdkLogger.lastMessage by the assignment
            // inside the call.
            Log.i("hmpaytypesdk", SdkLogger.lastMessage = "onError:" + e.getMessage());
            sdk.onReturnError(ERR_NET_REQUEST.getCode(), ERR_NET_REQUEST.getMsg(), e.getMessage());
        }

        @Override
        public void onSuccess(String resp) {
            try {
                JSONObject json = new JSONObject(resp);
                String code = json.getString("code");
                // Any code other than the string "200" goes to the caller with the server's msg; a
                // missing code or msg field throws and ends as ERR_DATA.
                if (!"200".equals(code)) {
                    sdk.onReturnError(code, json.getString("msg"));
                    return;
                }
                json = json.getJSONObject("data");
                // A missing funcCodeList makes getJSONArray throw, which ends in the catch as
                // ERR_DATA; an empty array reports ERR_FUNC_CODE_EMPTY.
                JSONArray array = json.getJSONArray("funcCodeList");
                if (array == null || array.length() == 0) {
                    //funcCode为空
                    sdk.onReturnError(ERR_FUNC_CODE_EMPTY.getCode(), ERR_FUNC_CODE_EMPTY.getMsg());
                } else if (array.length() > 1) {
                    //多个
                    Intent intent = new Intent(activity, SandWebActivity.class);
                    // With several codes, the choice is left to SandWebActivity on the original
                    // url. Nothing is reported here, so mCallBack stays pending.
                    intent.putExtra("url", url);
                    activity.startActivity(intent);
                } else {
                    String funcCode = array.getString(0);
                    if ("01010005".equals(funcCode)) {
                        //微信sdk
                        JSONArray extraArray = json.getJSONArray("payExtraList");
                        // Only the first payExtraList entry is used; tokenId is added to it before
                        // it goes to wxPay as a JSON string.
                        JSONObject extra = extraArray.getJSONObject(0);
                        extra.put("tokenId", tokenId);
                        wxPay(activity, extra.toString());
                    } else if ("01010007".equals(funcCode)) {
                        sdk.onReturnError(ERR_FUNC_CODE_NOT_SUPPORT.getCode(), ERR_FUNC_CODE_NOT_SUPPORT.getMsg());
                    } else {
                        //请求下单接口
                        HashMap<String, Object> values = new HashMap<>();
                        values.put("tokenId", tokenId);
                        values.put("funcCode", funcCode);
                        String key = DataCipher.generateKey();
                        String data = DataCipher.encrypt(key, values);
                        if (key == null || data == null) {
                            //加密异常
                            sdk.onReturnError(ERR_DATA_ENCRYPT.getCode(), ERR_DATA_ENCRYPT.getMsg());
                            return;
                        }
                        JSONObject payParams = new JSONObject();
                        payParams.put("data", data);
                        payParams.put("key", DataCipher.encryptKey(key));
                        String params = payParams.toString();
                        // Passing this callback lets the pay reply reach the same sdk and
                        // activity.
                        PayResponseCallback httpCallback = new PayResponseCallback(this, funcCode);
                        HttpRequest request = new HttpRequest(BASE_URL + URL_TRADE_PAY, params, activity, httpCallback);
                        HttpExecutor.executor.execute(request);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                sdk.onReturnError(ERR_DATA.getCode(), ERR_DATA.getMsg(), e.getMessage());
            }
        }

        /**
         * Handles the pay reply: it takes prepayData from the reply and starts the channel for the
         * funcCode chosen from record info.
         */
        private class PayResponseCallback implements HttpCallback {

            private final RecordInfoCallback recordCallback;
            private final String funcCode;

            public PayResponseCallback(RecordInfoCallback recordCallback, String funcCode) {
                this.recordCallback = recordCallback;
                this.funcCode = funcCode;
            }

            @Override
            public void onError(Exception e) {
                Log.i("hmpaytypesdk", SdkLogger.lastMessage = "onError:" + e.getMessage());
                recordCallback.sdk.onReturnError(ERR_NET_REQUEST.getCode(), ERR_NET_REQUEST.getMsg(), e.getMessage());
            }

            @Override
            public void onSuccess(String resp) {
                try {
                    JSONObject json = new JSONObject(resp);
                    String code = json.getString("code");
                    if (!"200".equals(code)) {
                        recordCallback.sdk.onReturnError(code, json.getString("msg"));
                        return;
                    }
                    json = json.getJSONObject("data");
                    String prepayData = json.getString("prepayData");
                    // The switch uses the funcCode from record info, not any field of this reply.
                    switch (funcCode) {
                        case "01020004":
                            //支付宝
                            recordCallback.sdk.aliPay(recordCallback.activity, prepayData);
                            break;
                        case "01030002":
                            //银联
                            recordCallback.sdk.unionPay(recordCallback.activity, prepayData);
                            break;
                        case "01030004":
                            //快捷，webview
                            Intent intent = new Intent(recordCallback.activity, H5KjWebActivity.class);
                            // The page gets prepayData under "data"; no result is reported here.
                            intent.putExtra("data", prepayData);
                            recordCallback.activity.startActivity(intent);
                            break;
                        case "01040001":
                            //钱包支付
                            String tn = prepayData.startsWith("SAND_TN") ? prepayData.substring(8) : prepayData;
                            // The CashierPayCallBack turns the wallet's callback into
                            // onReturnSuccess or onReturnError on this instance.
                            recordCallback.sdk.sandBaoPay(recordCallback.activity, tn, new CashierPayCallBack(recordCallback.sdk.getOrderPayListener(), recordCallback.activity));
                            break;
                        default:
                            recordCallback.sdk.onReturnError(ERR_FUNC_CODE_NOT_SUPPORT.getCode(), ERR_FUNC_CODE_NOT_SUPPORT.getMsg());
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON, or a missing code, data or prepayData field, ends here.
                    recordCallback.sdk.onReturnError(ERR_DATA.getCode(), ERR_DATA.getMsg(), e.getMessage());
                }
            }
        }
    }

    private HmPayTypeSdk() {
    }

    /**
     * Starts the activity named by an intent: URI in data. A parse error and a missing matching
     * activity both report ERR_INSTALL_ZFB.
     */
    final void aliPay(Context context, String data) {
        try {
            Intent intent = Intent.parseUri(data, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            // With component and selector cleared, the system resolves the intent by its action,
            // data and categories, not by a target named in the URI.
            intent.setComponent(null);
            intent.setSelector(null);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            onReturnError(ERR_INSTALL_ZFB.getCode(), ERR_INSTALL_ZFB.getMsg(), e.getMessage());
        }
    }

    /**
     * Reports an error without exception text; exceptionMsg stays unset.
     */
    final void onReturnError(String errCode, String errMsg) {
        if (mCallBack != null) {
            Resp resp = new Resp();
            resp.status = "ERROR";
            resp.errCode = errCode;
            resp.errMsg = errMsg;
            mCallBack.onResult(resp);
            // Clearing the callback after delivery makes each payment report at most once.
            mCallBack = null;
        }
    }

    public final void onReturnError(String errCode, String errMsg, String exceptionMsg) {
        if (mCallBack != null) {
            Resp resp = new Resp();
            resp.status = "ERROR";
            resp.errCode = errCode;
            resp.errMsg = errMsg;
            resp.exceptionMsg = exceptionMsg;
            mCallBack.onResult(resp);
            mCallBack = null;
        }
    }

    /**
     * Reports status FINISH with the funcCode; unlike the error results, it carries no message.
     */
    public final void onReturnFinish(String funcCode) {
        if (mCallBack != null) {
            Resp resp = new Resp();
            resp.status = "FINISH";
            resp.funcCode = funcCode;
            mCallBack.onResult(resp);
            mCallBack = null;
        }
    }

    public final void onReturnSuccess(String funcCode) {
        if (mCallBack != null) {
            Resp resp = new Resp();
            resp.status = "SUCCESS";
            resp.funcCode = funcCode;
            mCallBack.onResult(resp);
            mCallBack = null;
        }
    }

    /**
     * CashierPayCallBack implements this, and it is passed to startSandBaoPay as its third
     * argument.
     */
    public interface OnPayCallBack {
        void onCallBack(String errCode, String errMsg);
    }

    final void sandBaoPay(Context context, String tn, OnPayCallBack callBack) {
        try {
            // StartPay is looked up by name at runtime, and each call makes a new instance through
            // its no-argument constructor. If the class is absent, the ClassNotFoundException
            // reports ERR_FAIL.
            Class<?> clazz = Class.forName("com.brivivan.hmcashier.StartPay");
            Object instance = clazz.newInstance();
            Method method = clazz.getMethod("startSandBaoPay", new Class[]{Context.class, String.class, OnPayCallBack.class});
            method.invoke(instance, new Object[]{context, tn, callBack});
        } catch (Exception e) {
            e.printStackTrace();
            // An exception thrown inside the invoked method arrives wrapped in
            // InvocationTargetException, so the cause's message is used when there is one.
            onReturnError(ERR_FAIL.getCode(), ERR_FAIL.getMsg(), e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        }
    }

    /**
     * Passes issInsCode to StartPay.startUnionPay by reflection, with the same error handling as
     * sandBaoPay.
     */
    final void unionPay(Context context, String issInsCode) {
        try {
            Class<?> clazz = Class.forName("com.brivivan.hmcashier.StartPay");
            Object instance = clazz.newInstance();
            Method method = clazz.getMethod("startUnionPay", new Class[]{Context.class, String.class});
            method.invoke(instance, new Object[]{context, issInsCode});
        } catch (Exception e) {
            e.printStackTrace();
            onReturnError(ERR_FAIL.getCode(), ERR_FAIL.getMsg(), e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        }
    }

    final void wxPay(Context context, String payInfo) {
        try {
            Class<?> clazz = Class.forName("com.brivivan.hmcashier.StartPay");
            Object instance = clazz.newInstance();
            Method method = clazz.getMethod("startWxPay", new Class[]{Context.class, String.class});
            method.invoke(instance, new Object[]{context, payInfo});
        } catch (Exception e) {
            e.printStackTrace();
            onReturnError(ERR_FAIL.getCode(), ERR_FAIL.getMsg(), e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        } finally {
            // This runs whether the launch succeeded or failed, and closes the hosting
            // SandWebActivity.
            if (context instanceof SandWebActivity) {
                ((SandWebActivity) context).finish();
            }
        }
    }

    /**
     * Opens H5WebActivity with the token appended as "?token_id=", so url is expected to have no
     * query string.
     */
    private void wxYun(Context context, String url, String tokenId) {
        Intent intent = new Intent(context, H5WebActivity.class);
        intent.putExtra("url", url + "?token_id=" + tokenId);
        context.startActivity(intent);
    }

    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded.
         */
        public static HmPayTypeSdk instance = new HmPayTypeSdk();
    }
}
