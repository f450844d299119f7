/*
 * Wraps the compat fingerprint manager and the keyguard service. Three checks report hardware,
 * screen-lock and enrolment state, and one call starts authentication and forwards each system
 * callback to a listener. The cancellation signal of the latest authentication is kept so
 * cancelAuthenticate can stop it.
 */
package cn.fenritor.vip.ui.ypk.utils;

import android.app.KeyguardManager;
import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/**
 * 指纹识别工具：检测设备是否支持指纹，发起及取消指纹验证
 */
public class FingerprintUtil {

	private final FingerprintManagerCompat fingerprintManager;
	private final KeyguardManager keyguardManager;
	private CancellationSignal cancellationSignal;

	public FingerprintUtil(Context context) {
		fingerprintManager = FingerprintManagerCompat.from(context);
		keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
	}

	// 是否有指纹模块
	public boolean isHardwareDetected() {
		return fingerprintManager.isHardwareDetected();
	}

	// 是否设置了锁屏密码
	public boolean isKeyguardSecure() {
		// getSystemService can return null, and that case is treated as having no secure lock.
		return keyguardManager != null && keyguardManager.isKeyguardSecure();
	}

	// 是否录入了指纹
	public boolean isHasEnrolledFingerprints() {
		return fingerprintManager.hasEnrolledFingerprints();
	}

	/**
	 * 发起指纹验证，结果回调给listener
	 */
	public void callFingerPrintVerify(final IFingerprintResultListener listener) {
		// The checks run in order: with no screen lock the listener gets onInSecurity, and with no
		// enrolled fingerprint it gets onNoEnroll. Each of these ends the call without
		// authenticating, and hardware presence is not checked here.
		if (!isKeyguardSecure()) {
			listener.onInSecurity();
			return;
		}
		if (!isHasEnrolledFingerprints()) {
			listener.onNoEnroll();
			return;
		}
		// Both callbacks run synchronously before authenticate, so the listener sees them before
		// any result.
		listener.onSupport();
		listener.onAuthenticateStart();
		cancellationSignal = new CancellationSignal();
		// No crypto object is passed and the flags are 0, so a success is not tied to any key.
		fingerprintManager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
			@Override
			public void onAuthenticationError(int errMsgId, CharSequence errString) {
				listener.onAuthenticateError(errMsgId, errString);
			}

			@Override
			public void onAuthenticationFailed() {
				listener.onAuthenticateFailed();
			}

			@Override
			public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
				listener.onAuthenticateHelp(helpMsgId, helpString);
			}

			@Override
			public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
				listener.onAuthenticateSucceeded(result);
			}
		}, null);
	}

	// 停止读取指纹
	public void cancelAuthenticate() {
		// Clearing the field makes a second call do nothing until a new authentication starts.
		if (cancellationSignal != null) {
			cancellationSignal.cancel();
			cancellationSignal = null;
		}
	}

	public interface IFingerprintResultListener {
		// 手机未设置锁屏密码
		void onInSecurity();

		// 未录入指纹
		void onNoEnroll();

		// 支持指纹验证
		void onSupport();

		void onAuthenticateStart();

		void onAuthenticateError(int errMsgId, CharSequence errString);

		void onAuthenticateFailed();

		void onAuthenticateHelp(int helpMsgId, CharSequence helpString);

		void onAuthenticateSucceeded(FingerprintManagerCompat.AuthenticationResult result);
	}
}
