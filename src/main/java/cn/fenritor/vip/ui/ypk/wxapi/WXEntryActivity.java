/*
 * Activity the WeChat SDK opens to deliver the results of login, mini-program launch and
 * card-package requests. onCreate registers the app using the app id stored in shared preferences
 * and passes the launching intent to the SDK, which calls onReq or onResp. onResp switches first
 * on the error code and then on the command type, and it finishes the activity on every branch.
 * Login failures reach the CacheData callbackContext as error(-3) or error(-2). A successful login
 * sends the auth code, a mini-program return sends its extMsg or a JSON cancel result, and a card
 * pick sends the card list. Each delivery first checks that callbackContext is non-null.
 */
package cn.fenritor.vip.ui.ypk.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.fenritor.vip.ui.ypk.cache.CacheData;
import cn.fenritor.vip.ui.ypk.pay.PayResultInfo;
import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;
import cn.fenritor.vip.ui.ypk.utils.SimpleJsonUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.commons.lang.StringUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app id must already be stored under "WX_APP_ID" before WeChat returns to this
		// activity.
		api = WXAPIFactory.createWXAPI(this, SharedPreferencesUtils.get("WX_APP_ID"));
		api.registerApp(SharedPreferencesUtils.get("WX_APP_ID"));
        api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		final String RES="WX_RES";
		// Requests are only logged; this method does not finish the activity.
		Log.e("TAG", RES + " type" + req.getType());
	}

	@Override
	public void onResp(BaseResp resp) {
		final String error_msg = "ERR_AUTH_DENIED 认证被否决 ERR_COMM 一般错误 ERR_OK 正确返回";// 对错误解释的参考
		final String RES="WX_RES";
		/**
		 * 0	成功
		 * -2	用户取消
		 * -3	发送失败
		 */
		Log.e("TAG", RES + " errCode" + " 响应错误代码 "+ error_msg + "=====" + resp.errCode);
		Log.e("TAG", RES + " type" + resp.getType());
		Log.e("TAG", RES + " errStr" + resp.errStr);

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			// Only login responses are reported on send failure; any other command type just
			// closes the activity.
			if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && CacheData.getInstance().callbackContext!=null) {
				CacheData.getInstance().callbackContext.error(-3);
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			Log.e("TAG", RES + " 进入BaseResp.ErrCode.ERR_OK");

			// 小程序支付回调
			if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				Log.e("TAG", RES + " 进入ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM");
				Log.e("TAG", RES + " 没有解析过的"+SimpleJsonUtils.toJson(resp));
				// The cast is guarded by the type check above, so the response is a mini-program
				// result.
				WXLaunchMiniProgram.Resp launchMiniProsResp = (WXLaunchMiniProgram.Resp) resp;
				Log.e("TAG", RES + " 解析过的"+SimpleJsonUtils.toJson(launchMiniProsResp));
				String extraData =launchMiniProsResp.extMsg; //对应JsApi navigateBackApplication中的extraData字段数据
				Log.e("TAG", RES + " 小程序支付回调==========="+extraData);
				// isNotBlank already rejects null. A null, empty or whitespace-only extMsg is
				// treated as a cancelled payment and takes the branch below.
				if (extraData!=null&&StringUtils.isNotBlank(extraData)&&CacheData.getInstance().callbackContext!=null) {//小程序支付成功通知H5
					Log.e("TAG", RES + " 小程序支付通知H5===========" + extraData);
					CacheData.getInstance().callbackContext.success(extraData);
				}else if (CacheData.getInstance().callbackContext!=null) {//支付取消
					// The cancel result carries the pay type cached in CacheData, an empty result
					// and the code "111".
					PayResultInfo payResultInfo = new PayResultInfo();
					payResultInfo.setPayType(CacheData.getInstance().payType);
					payResultInfo.setPayResult("");
					payResultInfo.setPayResultCode("111");
                    String json = SimpleJsonUtils.toJson(payResultInfo);
                    // With no callbackContext registered the result is dropped, as in the branch above.
                    CacheData.getInstance().callbackContext.success(json);
				}
				finish();
			}else if(resp.getType()== ConstantsAPI.COMMAND_SENDAUTH){//微信登陆
				String code = ((SendAuth.Resp) resp).code;
				Log.e("获取微信code回调===========",String.valueOf(code));
				// A null code with a present callback goes to error(null); with no callback the
				// result is dropped.
				if (code!=null&&CacheData.getInstance().callbackContext!=null) {
					Log.e("微信code通知H5===========",code);
					CacheData.getInstance().callbackContext.success(code);
				}else if (CacheData.getInstance().callbackContext!=null) {
					CacheData.getInstance().callbackContext.error(code);
				}
				finish();
			} else if(resp.getType() == ConstantsAPI.COMMAND_CHOOSE_CARD_FROM_EX_CARD_PACKAGE){//从微信卡包选择卡券
				Log.e("TAG", RES + " 进入else非小程序");
				ChooseCardFromWXCardPackage.Resp  response = (ChooseCardFromWXCardPackage.Resp)resp;
				// A null card list sends nothing to H5; the activity still closes.
				if (response != null && response.cardItemList != null && CacheData.getInstance().callbackContext!=null) {
						CacheData.getInstance().callbackContext.success(response.cardItemList);
				}
				finish();
			}
			else {
				finish();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && CacheData.getInstance().callbackContext!=null) {
				CacheData.getInstance().callbackContext.error(-2);
			}
			finish();
			break;
		// Any other code, such as an auth denial, closes the activity without reporting anything
		// to H5.
		default:
			finish();
			break;
		}
	}

}
