/*
 * Runs fingerprint checks before a payment or in the "FingerprintValid" mode and reports the
 * outcome through a ZhiwenPayInter callback. openZhiWenpay first checks device support, a stored
 * daily freeze record and whether the current member is in the stored list of fingerprint-enabled
 * members, then either calls back at once or shows a dialog and starts FingerprintUtil
 * verification. Success calls pay(true); an unsupported device calls pay(false); errors, three
 * mismatches or the phone-verification entry fall back to excutYzm("2"). A persisted "date,count"
 * record under ZWDJSJ backs a daily freeze, but it is only consulted when djgnisopen returns true.
 */
package cn.fenritor.vip.ui.ypk.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import cn.fenritor.vip.ui.ypk.R;
import cn.fenritor.vip.ui.ypk.cache.CacheData;
import cn.fenritor.vip.ui.ypk.custom.CustomDialog;
import cn.fenritor.vip.ui.ypk.entity.LoginResponse;

import java.util.List;

public class ZhiwenYzLogic {

	private static ZhiwenYzLogic zhiwenyzlogic;

	/**
	 * Lazily creates one shared instance; the failure counter lives on whichever instance
	 * openZhiWenpay is called on.
	 */
	public static ZhiwenYzLogic getInstance() {
		if (zhiwenyzlogic == null) {
			zhiwenyzlogic = new ZhiwenYzLogic();
		}
		return zhiwenyzlogic;
	}

	/**
	 * 判断当前登录的VIP用户是否是已开启指纹验证的用户
	 * 
	 * @return
	 */
	public boolean yzzhiwenischeck() {
		// A missing stored list yields the null default, so the method returns false.
		List<LoginResponse> zwkqloginlist = SharedPreferencesUtils.getObject("ZWKQLOGINLIST", null);
		if (zwkqloginlist == null || zwkqloginlist.isEmpty()) {
			return false;
		}
		// Matched against the cached CacheData.vipMember; if that is null, no match is found and
		// the result is false.
		LoginResponse zwkqvipmemnber = findLoginMemberFromLoginMemberList(zwkqloginlist, CacheData.vipMember);
		return zwkqvipmemnber != null;
	}

	/**
	 * Returns the first entry whose clkid and hyid both equal the member's, with null or empty
	 * treated as "". For example, an entry with clkid "A" and hyid null matches a member with
	 * clkid "A" and hyid "".
	 */
	public LoginResponse findLoginMemberFromLoginMemberList(List<LoginResponse> loginmemberlist, LoginResponse loginMember) {
		if (loginmemberlist == null || loginmemberlist.isEmpty() || loginMember == null) {
			return null;
		}

		for (int i = 0; i < loginmemberlist.size(); i++) {
			LoginResponse l = loginmemberlist.get(i);
			String llclkid = TextUtils.isEmpty(l.getClkid()) ? "" : l.getClkid();
			String llhyid = TextUtils.isEmpty(l.getHyid()) ? "" : l.getHyid();
			String lclkid = TextUtils.isEmpty(loginMember.getClkid()) ? "" : loginMember.getClkid();
			String lhyid = TextUtils.isEmpty(loginMember.getHyid()) ? "" : loginMember.getHyid();

			if (llclkid.equals(lclkid) && llhyid.equals(lhyid)) {
				return l;
			}
		}
		return null;
	}

	// 指纹验证连续失败次数，达到3次改用验证码
	private int failzhiwencount = 0;

	/**
	 * @param contexts
	 * @param zhiwenPayInter
	 *            指纹支付回调
	 * @param operationType
	 *            FingerprintValid指纹解冻验证//FingerprintValid_Pay指纹支付验证
	 * @param showFlag  1，显示手机验证支付入口；其他，不显示
	 */
	public void openZhiWenpay(final String operationType, String showFlag, final Context contexts, final ZhiwenPayInter zhiwenPayInter) {

		// A new FingerprintUtil is made per call, and the cancel, dismiss and result callbacks
		// below all use this same one.
		final FingerprintUtil fingerprintUtil = new FingerprintUtil(contexts);

		// 手机不支持指纹验证 -----直接回调，不验证
		if (fingerprintUtil.isHardwareDetected() && fingerprintUtil.isKeyguardSecure() && fingerprintUtil.isHasEnrolledFingerprints()) {

		} else {
			// If any of the three device checks fails, no dialog is shown and pay(false) is called
			// at once.
			zhiwenPayInter.pay(false);
			return;
		}

		boolean djzw = isdjZw();
		boolean yzzhiwenischeck = yzzhiwenischeck();

		// The freeze check comes before the enabled-member check. Since isdjZw can only be true
		// when djgnisopen is, this branch is not taken as djgnisopen stands.
		if (djzw) {
			zhiwenPayInter.excutYzm("2");
			return;
		}

		// 支付验证但当前用户未开启指纹验证时，改用验证码
		if ("FingerprintValid_Pay".equals(operationType) && !yzzhiwenischeck) {
			zhiwenPayInter.excutYzm("2");
			return;
		}

		// Reset so mismatches from an earlier dialog don't count toward this one's limit of three.
		failzhiwencount = 0;

		final CustomDialog dialog = new CustomDialog(contexts);
		View dialogview = LayoutInflater.from(contexts).inflate(R.layout.yz_zhiwen_dialog_layout, null);

		final TextView zwnotice = (TextView) dialogview.findViewById(R.id.yz_zhiwen_dialog_layout_zwnotice);
		LinearLayout dialogcanclelayout = (LinearLayout) dialogview.findViewById(R.id.yz_zhiwen_dialog_layout_canclelayout);
		TextView cancle = (TextView) dialogview.findViewById(R.id.yz_zhiwen_dialog_layout_cancle);
		// Cancel calls no ZhiwenPayInter method, so the caller is not told the user backed out.
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 停止读取指纹
				fingerprintUtil.cancelAuthenticate();
				// 关闭弹窗
				dialog.dismiss();

			}
		});

		// The phone-verification entry exists only in pay mode; showFlag sets whether it is
		// visible, and tapping it dismisses and falls back to excutYzm("2").
		if ("FingerprintValid_Pay".equals(operationType)) {
			TextView sjyzzfLine = (TextView) dialogview.findViewById(R.id.yz_zhiwen_dialog_layout_sjyzzfline);
			TextView sjyzzf = (TextView) dialogview.findViewById(R.id.yz_zhiwen_dialog_layout_sjyzzf);
			if ("1".equals(showFlag)) {
				sjyzzfLine.setVisibility(View.VISIBLE);
				sjyzzf.setVisibility(View.VISIBLE);
			} else {
				sjyzzfLine.setVisibility(View.GONE);
				sjyzzf.setVisibility(View.GONE);
			}
			sjyzzf.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 关闭弹窗
					dialog.dismiss();
					zhiwenPayInter.excutYzm("2");
				}
			});
		}

		fingerprintUtil.callFingerPrintVerify(new FingerprintUtil.IFingerprintResultListener() {

			// 手机未设置锁屏密码
			@Override
			public void onInSecurity() {
				LogUtils.e("onInSecurity-----", "onInSecurity");
			}

			@Override
			public void onNoEnroll() {
				LogUtils.e("onNoEnroll-----", "onNoEnroll");
			}

			// 手机有指纹模块，可以使用指纹功能
			@Override
			public void onSupport() {
				LogUtils.e("onSupport-----", "onSupport");
			}

			// 开始指纹识别
			@Override
			public void onAuthenticateStart() {
				LogUtils.e("onAuthenticateStart-----", "onAuthenticateStart");
				// The prompt text depends on the mode; any value other than "FingerprintValid"
				// gets the second message.
				if ("FingerprintValid".equals(operationType)) {
					SetViewUtils.setView(zwnotice, "请验证指纹以开启指纹支付...");
				} else {
					SetViewUtils.setView(zwnotice, "请验证已有指纹");
				}
			}

			// 在这里弹出错误提示框，若指纹验证次数过多,使用密码支付
			@Override
			public void onAuthenticateError(int errMsgId, CharSequence errString) {
				LogUtils.e("onAuthenticateError-----", "onAuthenticateError" + errMsgId + errString);

				// errMsgId 5: the reading was cancelled, as on closing the dialog; any other error
				// (7: too many attempts, 9: locked out for good, 1: sensor unavailable...) ends it
				if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
					String errmsg = "";
					if (TextUtils.isEmpty(errString.toString())) {
						errmsg = "当前指纹验证异常,已为您自动切换到手机验证支付";
					} else {
						errmsg = errString.toString() + " 已为您自动切换到手机验证支付";
					}
					Toast.makeText(contexts, errmsg, Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					// On an error, the "FingerprintValid" mode reports pay(false), while every
					// other mode falls back to excutYzm("2").
					if ("FingerprintValid".equals(operationType)) {
						// 指纹解冻
						zhiwenPayInter.pay(false);
					} else {
						zhiwenPayInter.excutYzm("2");
					}

				}
			}

			// SDK检测到指纹不匹配
			@Override
			public void onAuthenticateFailed() {
				LogUtils.e("onAuthenticateFailed-----", "onAuthenticateFailed");
				// djgnisopen returns false, so the else branch runs: after a third mismatch in
				// this dialog (count 1, 2, 3) it dismisses and falls back.
				if (djgnisopen()) {
					if (ZhiwenYzLogic.getInstance().onAuthenticateFailed()) {
						dialog.dismiss();
						Toast.makeText(contexts, "当天指纹验证功能已经被冻结!", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					failzhiwencount = failzhiwencount + 1;
					if (failzhiwencount >= 3) {
						dialog.dismiss();
						// 指纹验证连续三次失败，切换到验证码支付
						zhiwenPayInter.excutYzm("2");

					}
				}

			}

			// 该回调报告指纹验证过程中的提示信息，不做具体结果判定
			@Override
			public void onAuthenticateHelp(int helpMsgId, CharSequence helpString) {
				LogUtils.e("onAuthenticateHelp-----", "onAuthenticateHelp" + helpMsgId + helpString);
			}

			// 当指纹验证通过且识别过程无异常时，会回调该方法
			@Override
			public void onAuthenticateSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
				LogUtils.e("onAuthenticateSucceeded-----", "onAuthenticateSucceeded");

				// 清除指纹冻结信息
				ZhiwenYzLogic.getInstance().cleanZwDjinfo();

				// 延时关闭弹窗后回调
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						dialog.dismiss();
						zhiwenPayInter.pay(true);
					}
				}, 100);

			}
		});
		// Every dismissal path (cancel, error, three mismatches, success) ends here, so the sensor
		// read always stops when the dialog closes.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				// 停止读取指纹
				fingerprintUtil.cancelAuthenticate();
			}

		});
		dialog.setContentView(dialogview);
		dialog.showDialog();
	}

	/**
	 * 记录一次指纹验证失败，当天累计达到3次时返回true（冻结）
	 */
	public boolean onAuthenticateFailed() {
		// 获取当前时间
		String nowdate = VeDate.getStringDateShort();
		// 上次失败记录：日期,次数
		String djsj = SharedPreferencesUtils.get("ZWDJSJ");
		// The record has the form "date,count". With none stored, this first failure is written
		// with count 1.
		if (TextUtils.isEmpty(djsj)) {
			SharedPreferencesUtils.put("ZWDJSJ", nowdate + "," + "1");
		} else {
			// 冻结时间
			String[] djsjdate = djsj.split(",");
			// Both parts are parsed, so a record without a comma or with a non-numeric count
			// throws.
			String djdateisoverdays = VeDate.getTwoDay(djsjdate[0], nowdate);

			// For example, stored "D,2" with getTwoDay returning "0" gives count 3, which is
			// written back and returns true; a negative result resets the count to 1.
			if (Integer.parseInt(djdateisoverdays) >= 0) {
				// 失败次数加1
				int djcount = Integer.parseInt(djsjdate[1]) + 1;
				if (djcount >= 3) {
					SharedPreferencesUtils.put("ZWDJSJ", (nowdate + "," + String.valueOf(djcount)));
					return true;
				}

				SharedPreferencesUtils.put("ZWDJSJ", (nowdate + "," + String.valueOf(djcount)));

			} else {
				// 失败次数重置为1(算本次)
				SharedPreferencesUtils.put("ZWDJSJ", (nowdate + "," + "1"));
			}
		}

		return false;
	}

	/**
	 * 判断 指纹 请求参数支付方式 当天 是否被冻结
	 * 
	 * @return
	 */
	public boolean isdjZw() {
		// Returns true only when djgnisopen is true, a record exists, getTwoDay is non-negative
		// and the stored count is at least 3.
		if (djgnisopen()) {
			// 获取当前时间
			String nowdate = VeDate.getStringDateShort();

			String djsj = SharedPreferencesUtils.get("ZWDJSJ");
			if (TextUtils.isEmpty(djsj)) {
				return false;
			} else {
				String[] djsjdate = djsj.split(",");
				// 获取当天与上次冻结时间差
				String djdateisoverdays = VeDate.getTwoDay(djsjdate[0], nowdate);
				if (Integer.parseInt(djdateisoverdays) >= 0) {
					// 失败次数达到3次
					if (Integer.parseInt(djsjdate[1]) >= 3) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 登录成功后 清除 指纹 冻结时间 及 次数
	 */
	public void cleanZwDjinfo() {
		// Writing "" makes both onAuthenticateFailed and isdjZw treat the record as absent through
		// TextUtils.isEmpty.
		SharedPreferencesUtils.put("ZWDJSJ", "");
	}

	/**
	 * 判断是否显示同步指纹支付按钮：手机支持指纹验证且当前用户未开启指纹验证
	 * 
	 * @param contexts
	 * @return
	 */
	public boolean isShowTjZwPay(Context contexts) {
		// Uses the same three device checks as openZhiWenpay, and shows the button only for a
		// member not yet in the enabled list.
		FingerprintUtil fingerprintUtil = new FingerprintUtil(contexts);
		return fingerprintUtil.isHardwareDetected() && fingerprintUtil.isKeyguardSecure() && fingerprintUtil.isHasEnrolledFingerprints()
				&& !yzzhiwenischeck();
	}

	/**
	 * Every call in this class passes "2" to excutYzm; pay(true) means verified, and pay(false)
	 * means the device is unsupported or an error occurred in "FingerprintValid" mode.
	 */
	public interface ZhiwenPayInter {
		// 验证码验证
		void excutYzm(String payway);

		// 指纹支付
		void pay(boolean opensoon);
	}

	/**
	 * Always false, so within this class the daily freeze in isdjZw and the persisted failure
	 * count are never used; only cleanZwDjinfo writes the record.
	 */
	public boolean djgnisopen() {
		return false;
	}

}
