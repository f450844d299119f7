/*
 * Activity the WeChat SDK opens to return payment results. Each response becomes a PayResultInfo
 * JSON with pay type "2" and a result code, which is sent to the CacheData callbackContext before
 * the activity finishes. onNewIntent passes intents that arrive while the activity is alive back
 * to the SDK; setIntent keeps getIntent in step with the latest one.
 */
package cn.fenritor.vip.ui.ypk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.fenritor.vip.ui.ypk.cache.CacheData;
import cn.fenritor.vip.ui.ypk.pay.PayResultInfo;
import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;
import cn.fenritor.vip.ui.ypk.utils.SimpleJsonUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, SharedPreferencesUtils.get("WX_APP_ID"));
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming requests are not handled; they only close the activity.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		final String error_msg = "ERR_AUTH_DENIED 认证被否决 ERR_COMM 一般错误 ERR_OK 正确返回";// 对错误解释的参考
		final String RES = "WX_RES";
		Log.e("TAG", RES + " errCode" + " 响应错误代码 " + error_msg + "=====" + resp.errCode);
		Log.e("TAG", RES + " type" + resp.getType());// type=5 代表的是支付请求
		Log.e("TAG", RES + " errStr" + resp.errStr);// 出错提示信息

		// Payment responses pass the SDK error code through, so 0 becomes "0" and a user cancel
		// becomes "-2". Any other response type is reported as -1.
		if (ConstantsAPI.COMMAND_PAY_BY_WX == resp.getType()) {
			payWxPayResult(resp.errCode);
		}else{
			paySuccess(-1);
		}
		finish();
	}

	/** 微信支付回调 */
	private void payWxPayResult(int errorCode) {
		final String RES = "WX_RES";
		final String error_msg = "ERR_AUTH_DENIED 认证被否决 ERR_COMM 一般错误 ERR_OK 正确返回";// 对错误解释的参考
		Log.e("TAG", RES + " errCode" + " 响应错误代码 " + error_msg + "=====");
		this.paySuccess(errorCode);
		finish();
	}

	/** 将支付结果回传H5 */
	public void paySuccess(int resultCode) {
		PayResultInfo payResultInfo = new PayResultInfo();
		payResultInfo.setPayType("2");
		// The code is turned into a string by concatenation, so -1 becomes "-1".
		payResultInfo.setPayResultCode(resultCode + "");
		payResultInfo.setPayResult("");
        String json = SimpleJsonUtils.toJson(payResultInfo);
        Log.e("toJson",json);
        // With no callbackContext registered (e.g. after a process restart) the result is dropped.
        if (CacheData.getInstance().callbackContext != null) {
            CacheData.getInstance().callbackContext.success(json);
        }
	}
}
