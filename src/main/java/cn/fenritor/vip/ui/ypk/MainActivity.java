/*
 * Hosts the web app in a Cordova WebView and acts as its native bridge: onCreate builds the views,
 * loads the start page and registers a listener in CacheData through which the page sends an
 * action name plus a JSON payload. Each action goes to a handler for sharing, sign-in codes,
 * payments, navigation, file download, photos, calendar reminders or fingerprint checks. Handlers
 * that answer later keep the Cordova callback in the shared CacheData singleton, and
 * onActivityResult or an SDK callback answers it there, so a newer request replaces the callback
 * an older one was waiting on. Runtime permissions go through PermissionHelper, and the static
 * COMMON_ACCESS_PERMISSION decides which feature a grant or denial resumes.
 */
package cn.fenritor.vip.ui.ypk;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.fenritor.vip.ui.ypk.activity.ResultDialog;
import cn.fenritor.vip.ui.ypk.cache.CacheData;
import cn.fenritor.vip.ui.ypk.entity.SceneryDetailsPicture;
import cn.fenritor.vip.ui.ypk.libary.AppInfoUtils;
import cn.fenritor.vip.ui.ypk.service.PermissionInterface;
import cn.fenritor.vip.ui.ypk.updateapk.UpdateApkLogic;
import cn.fenritor.vip.ui.ypk.utils.FingerprintUtil;
import cn.fenritor.vip.ui.ypk.utils.LogUtils;
import cn.fenritor.vip.ui.ypk.utils.NaviDataListener;
import cn.fenritor.vip.ui.ypk.utils.PermissionHelper;
import cn.fenritor.vip.ui.ypk.utils.PropertiesUtil;
import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;
import cn.fenritor.vip.ui.ypk.utils.Util;
import cn.fenritor.vip.ui.ypk.utils.fileutiles.TravelLogic;

import com.alipay.sdk.app.OpenAuthTask;
import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaImage;
import java.io.File;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.apache.cordova.CordovaActivity;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import androidx.core.content.ContextCompat;
import cn.fenritor.vip.ui.ypk.activity.SingleRouteCalculateActivity;
import cn.fenritor.vip.ui.ypk.entity.CordovaAppIdConfig;
import cn.fenritor.vip.ui.ypk.entity.GaodeNaviPoi;
import cn.fenritor.vip.ui.ypk.scanner.CustomerScannerActivity;
import cn.fenritor.vip.ui.ypk.utils.SimpleJsonUtils;
import com.android.dingtalk.openauth.AuthLoginParam;
import com.android.dingtalk.openauth.DDAuthApiFactory;
import cordova.vetech.plugin.commontools.commonTools;
import java.util.ArrayList;
import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import cn.fenritor.vip.ui.ypk.utils.cmccutils.Constant;
import cn.fenritor.vip.ui.ypk.utils.cmccutils.PhoneNumberResultInfo;
import com.cmic.gen.sdk.view.GenBackPressedListener;
import com.cmic.gen.sdk.view.GenCheckBoxListener;
import com.cmic.gen.sdk.view.GenCheckedChangeListener;
import com.cmic.gen.sdk.view.GenLoginClickListener;
import com.cmic.gen.sdk.view.GenLoginPageInListener;
import com.brivivan.qzf.hmpaytypesdk.base.Resp;
import com.ss.android.larksso.CallBackData;
import com.ss.android.larksso.IGetDataCallback;
import com.ss.android.larksso.LarkSSO;
import com.tencent.wework.api.IWWAPIEventHandler;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import org.json.JSONException;
import android.os.Environment;
import android.text.TextUtils;
import androidx.core.app.NotificationManagerCompat;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.fenritor.vip.ui.ypk.activity.ThirdWebviewNormalActivity;
import cn.fenritor.vip.ui.ypk.utils.MD5;
import cn.fenritor.vip.ui.ypk.utils.fileutiles.DownSuccessImpl;
import com.amap.api.maps.MapsInitializer;
import com.baidu.location.LocationClient;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import android.app.Activity;
import android.content.IntentFilter;
import android.util.Base64;
import androidx.core.app.ActivityCompat;
import cn.jpush.android.helper.Logger;
import cn.fenritor.vip.ui.ypk.libary.photo.BitmapUtils;
import cn.fenritor.vip.ui.ypk.libary.photo.PhotoPicker;
import cn.fenritor.vip.ui.ypk.pay.PayResultInfo;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.wework.api.model.WWMediaLink;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import cn.fenritor.vip.ui.ypk.entity.LoginResponse;
import cn.fenritor.vip.ui.ypk.utils.ZhiwenYzLogic;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import java.net.URL;
import java.util.List;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CalendarContract;
import cn.fenritor.vip.ui.ypk.pay.AlipayTools;
import cn.fenritor.vip.ui.ypk.pay.OrderInfo;
import cn.fenritor.vip.ui.ypk.pay.PayInfo;
import cn.fenritor.vip.ui.ypk.tasks.AsyncOrderTask;
import cn.fenritor.vip.ui.ypk.utils.CalendarUtil;
import cn.fenritor.vip.ui.ypk.utils.WechatUtil;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.brivivan.qzf.hmpaytypesdk.base.CallBack;
import com.brivivan.qzf.hmpaytypesdk.base.HmPayTypeSdk;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.unionpay.UPPayAssistEx;
import java.util.Calendar;
import java.util.TimeZone;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import java.text.ParseException;
import java.util.LinkedHashSet;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import cn.fenritor.vip.ui.ypk.entity.PermissionMark;
import cn.fenritor.vip.ui.ypk.utils.AntiHijackingUtils;
import cn.fenritor.vip.ui.ypk.utils.RootUtil;
import org.apache.cordova.LOG;

/**
 * Implements PermissionInterface so that a PermissionHelper built with this activity gets the
 * permission list, the explanation text and the success or failure follow-up from the methods near
 * the end, all keyed on COMMON_ACCESS_PERMISSION.
 */
public class MainActivity extends CordovaActivity implements PermissionInterface {

	/**
	 * Pending file request set by accessoryLook or downloadFile just before the storage check and
	 * read by filesCallback; the most recent request replaces any earlier one.
	 */
	SceneryDetailsPicture sceneryDetailsPicture;

	public static final int UPDATE_HEAR_IMG = 100;
	/**
	 * Settings prompt built once by openCameraSetting and shown again on later calls when it is
	 * not already on screen.
	 */
	AlertDialog dialog = null;
	/**
	 * Loading dialog shown while the one-tap login button is working; onLoginClickComplete or a
	 * key release dismisses it and sets this back to null.
	 */
	Dialog alertDialog;
	/**
	 * What codes for mHandler: MSG_SET_ALIAS carries an alias string, MSG_SET_TAGS a set of tags.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	/**
	 * Permission request codes. Several also serve as values of COMMON_ACCESS_PERMISSION, which
	 * selects the permissions, the text and the follow-up action in the PermissionInterface
	 * methods.
	 */
	private static final int RECORD_AUDIO = 989;
	private static final int PERMISSIONS_REQUEST_CODE = 1003;
	private static final int CALENDAR_ACCESS_READ_WRITE = 985;
	private static final int FILIS_ACCESS_COARSE_WRITE = 985;
	private static final int CAMERA_ACCESS_READ_WRITE = 986;
	private static final int SENDSMS_ACCESS_READ_WRITE = 987;
	private static final int PICTRUE_ACCESS_SAVE = 988;
	/**
	 * Request code passed to loginAuth for the one-tap login page, both from displayLogin and
	 * after the phone-state permission result.
	 */
	private static final int CMCC_SDK_REQUEST_LOGIN_AUTH_CODE = 3333;
	private static final int NAVI_ACCESS_LOCATION_NOTICATION = 666;
	private static final int CAMERA_ACCESS_CODE = 990;
	private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN = 3000;
	/**
	 * Passed to permissionsAlert by scanner; onRequestPermissionsResult starts the scanner when
	 * the first result is granted and shows a toast otherwise.
	 */
	private static final int BoardScanner_PERMISSION_REQUEST_CODE = 993;
	private static final int Navi_REQUEST_CODE = 777;
	/**
	 * Message code sent to phoneNumberHandler after a token result, 200 ms later on success and at
	 * once on failure.
	 */
	private static final int RESULT = 0x111;
	/**
	 * Activity request code for CustomerScannerActivity; its result carries the scanned text in
	 * the resultData extra.
	 */
	private static final int BoardScanner_REQUEST_CODE = 992;
	/**
	 * Activity request code for the system camera; onActivityResult checks it together with
	 * RESULT_OK.
	 */
	private final static int REQUEST_IMAGE_CAPTURE = 1;

    /**
     * Static, so one value is shared by every instance. Each bridge action that needs a permission
     * writes its code here before building a PermissionHelper, and getPermissions,
     * getPermissionsExplain, requestPermissionsSuccess and requestPermissionsFail all branch on
     * it. The starting value 888 matches none of those branches, which gives an empty permission
     * array and an empty text.
     */
    private static int COMMON_ACCESS_PERMISSION = 888;
	/**
	 * Back arrow of the first title bar; like back2_img it calls backClick, which isFastClick
	 * throttles.
	 */
	private ImageView back_img;
    private RelativeLayout close1_img; //导航关闭按钮图标(左)，图标
    private RelativeLayout close1_text_layout;//导航关闭按钮图标(左)，文字
    private TextView close1_textview;//关闭按钮文字(左)，标题导航
	private RelativeLayout back2_img;
    private RelativeLayout close2_img;//导航关闭按钮图标（右），图标
    private TextView title_tv;//仅标题文字
    private RelativeLayout close2_text_layout;//导航关闭按钮图标（右），文字
    private TextView close2_textview;//关闭按钮文字（右），文字



    /*-------------------------自定义导航----------------------------*/
    private RelativeLayout title_rl1; //标题导航背景布局（带关闭图标，标题）
    private RelativeLayout title_rl2; //标题导航背景布局（仅关闭图标）
	/**
	 * Error panel made visible by onReceivedError; its reload button hides it again and reloads
	 * launchUrl.
	 */
	private RelativeLayout mainErrorLayout;
	private TextView mainErrorText2;
	private TextView mainErrorReload;
	/**
	 * Explanation popup shown at the top while the system permission dialog is up; kept in a field
	 * so dismissPermissionPopup can close it from any result callback.
	 */
	private PopupWindow permissionPopup;
	/**
	 * Replaced on every permission-backed bridge action. onRequestPermissionsResult offers each
	 * result to the latest helper first and stops there when the helper reports it handled the
	 * result.
	 */
	private PermissionHelper permissionHelper;
	private FingerprintUtil fingerprintUtil;
	/**
	 * Absolute path of the full-size photo file handed to the camera by takePhoto;
	 * onActivityResult reads it when the camera returns no intent.
	 */
	private String takePhotoPath;
	// 一键登录部分
	private GenAuthnHelper mGenAuthnHelper;

    // 本机认证控件注册
    private GenTokenListener mListener;
	/**
	 * Created by initPhoneNumberSDK in onCreate and changed again by getLocalPhoneNumber before it
	 * rebuilds the theme, so getLocalPhoneNumber depends on onCreate having run first.
	 */
	GenAuthThemeConfig.Builder themeConfigBuilder;
    // 本机认证手机号
    private String mSecurityphonep;
  Boolean isActiveBack;//是否启用返回按钮
	/**
	 * The chained assignment also sets isActiveBack to false when the instance is constructed,
	 * which keeps dispatchKeyEvent from unboxing a null before any page call sets it.
	 */
	private Boolean alreadyCheckUpdate = isActiveBack = false;
	/**
	 * Throttle window in milliseconds for isFastClick; lastClickTime is static, so the window is
	 * shared across instances.
	 */
	private static final int MIN_DELAY_TIME = 2000;
	private static long lastClickTime;
	/**
	 * Reachability probe created by loadUrlToH5Page for one tenant id; the retry branch of handler
	 * runs it again, so it has to exist before any retry message arrives.
	 */
	private TimerTask task;

	/**
	 * True while the token listener should add the elapsed login time to the raw result;
	 * getLocalPhoneNumber sets it and a token success clears it.
	 */
	boolean isShowResult = true;
	/**
	 * 显示返回结果
	 */
	public ResultDialog mResultDialog;
    // 本机认证数据
    public String mResultString;
	// 分享部分
	IWXAPI wxShareApi;
	Handler phoneNumberHandler = new phoneNumberHandler(this);

	/**
	 * Result handler for the Alipay auth started in aliCompaneyPay. It answers whatever callback
	 * CacheData holds when the auth returns, so another bridge call that stores its own callback
	 * in the meantime receives the auth code instead.
	 */
	final OpenAuthTask.Callback openAuthCallback = new OpenAuthTask.Callback() {
		@Override
		public void onResult(int resultCode, String resultInfo, Bundle bundle) {
			Log.d("123", resultInfo);
			// Only on Alipay's auth success code is the auth_code handed to the
			// JavaScript callback kept in CacheData. Every other code is just logged and never
			// reaches the callback.
			if (resultCode == OpenAuthTask.OK) {
				// 获取授权信息
				String msg = String.format("业务成功，结果码: %s\n结果信息: %s\n结果数据: %s",
                        /* resultStatus */resultCode, resultInfo,
                        bundleToString(bundle));
				Log.e("+++++", msg);

				// The auth code is read from the result bundle under auth_code; when the key is
				// absent getString gives null, and null is what the page receives.
				String authCode = bundle.getString("auth_code");

				// 可以返回到js
				CacheData.getInstance().callbackContext.success(authCode);

			} else {

				String msg = String.format("业务成功，结果码: %s\n结果信息: %s\n结果数据: %s",
                        /* resultStatus */resultCode, resultInfo,
                        bundleToString(bundle));
				Log.d("-----", msg);
			}
		}
	};

    /**
     * One-shot result callback for permission checks; checkFilesSdCardPermission calls it with
     * true when storage access is already available.
     */
    public interface PermissionsResultCallback{
        public void resultCallback(boolean isAllGranted);
    }


	/**
	 * Runs the pending file request once storage access is available: onlyDownload true, set by
	 * downloadFile, only saves the file, and false, set by accessoryLook, opens it. A false
	 * result, no pending request or a blank address does nothing.
	 */
	PermissionsResultCallback filesCallback = new PermissionsResultCallback() {
		@Override
		public void resultCallback(boolean success) {
			if (success) {
				if (sceneryDetailsPicture != null && StringUtils.isNotBlank(sceneryDetailsPicture.getTpdz())) {
					if (sceneryDetailsPicture.getOnlyDownload()) {
						TravelLogic.downloadFile(MainActivity.this, sceneryDetailsPicture.getTplx(), sceneryDetailsPicture.getTpdz(), sceneryDetailsPicture.getTpmc());
					} else {
						TravelLogic.openFileByUrl(MainActivity.this, sceneryDetailsPicture.getTplx(), sceneryDetailsPicture.getTpdz(), sceneryDetailsPicture.getTpmc());
					}
				}
			}
		}
	};

	/**
	 * 分享参数
	 */
	public static Tencent mTencent;
	/**
	 * Set in onCreate to forward navigation data to the page's naviCallBack; startGaodeNavigation
	 * publishes it through CacheData.listener before starting the navigation screen.
	 */
	private NaviDataListener mNaviDataListener;
    // 本机认证token
    private String mAccessToken;
	/**
	 * Debounce gate for netReceiver; the receiver clears it on the main thread and a Timer thread
	 * sets it again.
	 */
	private boolean flag = true;
	/**
	 * Registered in initReceiver and unregistered in onDestroy. On a connectivity broadcast with
	 * an available network it resumes a pending update download held by UpdateApkLogic.
	 */
	BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter also lists Wi-Fi and Ethernet actions, but only CONNECTIVITY_ACTION gets
			// past this check; the rest are ignored.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = manager.getActiveNetworkInfo();
				// The flag acts as a one-second debounce, so bursts of connectivity broadcasts
				// restart the download at most once per second. The timer task sets the flag back
				// to true after 1000 ms and then cancels its timer, which ends the timer's thread.
				if (networkInfo != null && networkInfo.isAvailable() && flag) {
					Log.e("payreceiver", "------");
					// Resumes only when UpdateApkLogic holds both a download callback and its
					// layout; otherwise the broadcast just starts the one-second gate.
					if (UpdateApkLogic.downRequestCallBack != null && UpdateApkLogic.qjbutton1_layout != null) {
						UpdateApkLogic.downRequestCallBack.reStart();
					}
					flag = false;
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							flag = true;
							timer.cancel();
						}
					}, 1000);
				} else {
					Log.e("payreceiver", "+++++++++");
				}
			}
		}
	};

    /**
     * Registered by regToWx. When WeChat broadcasts its refresh action, the stored app id is
     * registered with the API again.
     */
    BroadcastReceiver wxReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context,Intent intent) {
            // wxShareApi was created by regToWx before this receiver was registered, so it is set
            // whenever this runs.
            wxShareApi.registerApp(SharedPreferencesUtils.get("WX_APP_ID"));
        }
    };
	/**
	 * 设置极光推送的别名和标签
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// mHandler is built on the main thread during construction, so the JPush alias and tag
			// calls run there. MSG_SET_ALIAS sends an alias with null tags and MSG_SET_TAGS a tag
			// set with a null alias; setTag is the only method in this class that posts to it.
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;
			case MSG_SET_TAGS:
				JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
				break;
			default:
			}
		}
	};

	/**
	 * Logs the tag result: 0 is success, 6002 gets the timeout message and any other code is
	 * logged with its number. No retry is made here.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				LogUtils.d("Set tag and alias success");
				break;
			case 6002:
				LogUtils.d("Failed to set alias and tags due to timeout. Try again after 60s.");
				break;
			default:
				LogUtils.d("Failed with errorCode = " + code);
			}
		}
	};
	/**
	 * Same handling as mTagsCallback, used when an alias goes through MSG_SET_ALIAS.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				LogUtils.d("Set tag and alias success");
				break;
			case 6002:
				LogUtils.d("Failed to set alias and tags due to timeout. Try again after 60s.");
				break;
			default:
				LogUtils.d("Failed with errorCode = " + code);
			}
		}
	};

	/**
	 * 定时器
	 */
	private long firstTime = 0;
	/**
	 * Shared by the reachability retry loop. It is final and gets cancelled on success or after
	 * the third failure, and a cancelled Timer accepts no new tasks.
	 */
	private final Timer timer = new Timer();
	/**
	 * Attempt counter that starts at 1 and is raised by each probe callback before it posts. First
	 * failure makes it 2 (retry), the second 3 (retry), the third 4, and reqNum > 3 then stops
	 * retrying, so three failed probes in all lead to the dialog.
	 */
	private int reqNum = 1;
	/**
	 * Built on the main thread, so background work posts here to touch views. Codes: 0 shares an
	 * image file to WeChat, 1 loads launchUrl after a probe succeeded, 3 reports a saved picture,
	 * 4 a failed save, 5 shares an image file to WeChat Work, and every other code, 2 from the
	 * probe, counts as a failed probe.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				String path = (String) msg.obj;
				File file = new File(path);
				if (!file.exists()) {
					Toast.makeText(MainActivity.this, "文件不存在 path = " + path, Toast.LENGTH_LONG).show();
				} else {
					// The file exists, so the image goes to a WeChat chat; the scene here is
					// always the chat session, whatever shareTo wxShareForPicture parsed.
					WXMediaMessage msgData = new WXMediaMessage();
					WXImageObject imgObj = new WXImageObject();
					// check wx version && android sdk version
					String contentPath = "";
					// A FileProvider content URI granted to WeChat is used only when both the
					// WeChat API level and Android N or later allow it; otherwise WeChat gets the
					// plain file path.
					if (checkVersionValid(MainActivity.this) && checkAndroidNotBelowN()) {
						contentPath = getFileUri(MainActivity.this, file);
						Log.e("MainActivity", "contentPath = " + contentPath);
						imgObj.setImagePath(contentPath);
					} else {
						imgObj.setImagePath(path);
					}

					msgData.mediaObject = imgObj;
					Bitmap bmp = BitmapFactory.decodeFile(path);
					// The thumbnail is a 150x150 copy of the image. The full bitmap is recycled
					// right after scaling and must not be used past this point. decodeFile returns
					// null for an unreadable image, which is then sent without a thumbnail.
					if (bmp != null) {
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);

						bmp.recycle();
						msgData.thumbData = Util.bmpToByteArray(thumbBmp, true);
					}
					// The transaction id is img followed by the current milliseconds, from
					// buildTransaction.
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("img");
					req.message = msgData;
					req.scene = SendMessageToWX.Req.WXSceneSession;
					wxShareApi.sendReq(req);
				}
			} else if (msg.what == 1) {
				// The probe succeeded: load the start page and stop the timer so no further retry
				// can be queued.
				loadUrl(launchUrl);
				timer.cancel();
			} else if (msg.what == 3) {
				// Code 3 comes from savePicture after the image file was written.
				String path = (String) msg.obj;
				File file = new File(path);
				if (!file.exists()) {
					Toast.makeText(MainActivity.this, "文件不存在 path = " + path, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(MainActivity.this, "保存成功", Toast.LENGTH_LONG).show();
					// Asks the media scanner to index the new file so it shows up in gallery apps.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
				}
			} else if (msg.what == 4) {
				Toast.makeText(MainActivity.this, "保存失败", Toast.LENGTH_LONG).show();
			} else if (msg.what == 5) {
				// Code 5 comes from wxWorkShareForPicture, which puts the folder and file name in
				// the bundle.
				Bundle bundle = msg.getData();
				String path = bundle.getString("path");
				String name = bundle.getString("name");
				// Rebuilds the full path from the folder and name that wxWorkShareForPicture wrote
				// the image to.
				String filePath = path + "/" + name;
				File file = new File(filePath);
				if (!file.exists()) {
					Toast.makeText(MainActivity.this, "文件不存在 path = " + filePath, Toast.LENGTH_LONG).show();
				} else {
					String contentPath = filePath;
					// check android sdk version
					if (checkAndroidNotBelowN()) {
						// On Android N and later the file goes out as a FileProvider URI with read
						// and write granted to the WeChat Work package; older versions pass the
						// plain path.
						Uri mUri = FileProvider.getUriForFile(MainActivity.this, AppInfoUtils.getAppInfo().getPackageName(), file);
						grantUriPermission("com.tencent.wework", mUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Log.e("MainActivity", "contentPath = " + mUri.toString());
						contentPath = mUri.toString();
					}
					// 分享到企业微信部分
					String	mParamAppID = SharedPreferencesUtils.get(PropertiesUtil.WXWORKAPPID);
					// App id, agent id and schema come from stored preferences, not from the share
					// request.
					String	mParamAgentId = SharedPreferencesUtils.get(PropertiesUtil.WXWORKAGENTID);
					String mParamWXWORKSchema = SharedPreferencesUtils.get(PropertiesUtil.WXWORKSCHEMA);
					IWWAPI api = WWAPIFactory.createWWAPI(MainActivity.this);
					api.registerApp(mParamWXWORKSchema);
					// The label resource supplies the app name sent with the message.
					int stringRes = getApplicationInfo().labelRes;
					WWMediaImage message = new WWMediaImage();
					message.fileName = name;
					message.filePath = contentPath;
					message.appPkg = getPackageName();
					message.appName = getString(stringRes);
					message.appId = mParamAppID;
					message.agentId = mParamAgentId;
					api.sendMessage(message);
				}
			} else {
				// Every code not matched above lands here as a failed probe; see reqNum for the
				// count.
				if (reqNum > 3) {
					timer.cancel();
					MainActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
								builder.setMessage("无网络连接");
								builder.setTitle("温馨提示");
								builder.setCancelable(false);
								builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										MainActivity.this.finish();
									}
								});
								// If showing the dialog throws, the activity is finished directly
								// instead.
								builder.create();
								builder.show();
							} catch (Exception e) {
								MainActivity.this.finish();
							}
						}
					});
				} else {
					// Below the limit the stored task runs again at once, in a new TimerTask since one
					// that has run can't be scheduled again. A java.util.Timer that has been cancelled
					// throws IllegalStateException on schedule, so this branch must not run after
					// timer.cancel().
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							task.run();
						}
					}, 0);
				}
			}
			super.handleMessage(msg);
		}
	};

  /**
   * Startup order matters: the content view is set before super.init because init builds the web
   * view through makeWebView, which looks it up in this layout; view lookups, CacheData setup and
   * jump data come before any URL is loaded.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.webview_load_layout);
    super.init();
    title_rl1 = findViewById(R.id.open_web_url_activity_top1_layout);
    title_rl2 = findViewById(R.id.open_web_url_activity_top2_layout);
    back_img = findViewById(R.id.open_web_url_activity_back_img);
    back2_img = findViewById(R.id.open_web_url_activity_img);
    title_tv = findViewById(R.id.open_web_url_activity_title);
    close1_img = findViewById(R.id.open_web_url_activity_close_img);
    close2_img = findViewById(R.id.open_web_url_activity_right_close_img);
    close1_text_layout = findViewById(R.id.open_web_url_activity_close_text_layout);
    close1_textview = findViewById(R.id.open_web_url_activity_close_textview);
    close2_text_layout = findViewById(R.id.open_web_url_activity_right_close_text_layout);
    close2_textview = findViewById(R.id.open_web_url_activity_right_close_textview);
    mainErrorLayout = findViewById(R.id.main_error_layout);
    mainErrorText2 = findViewById(R.id.main_error_text2);
    mainErrorReload = findViewById(R.id.main_error_reload);
    // Reload hides the error panel and loads launchUrl again, not the page that failed.
    mainErrorReload.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mainErrorLayout.setVisibility(View.GONE);
        loadUrl(launchUrl);
      }
    });
    back_img.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        backClick();
      }
    });
    back2_img.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        backClick();
      }
    });

    // Several methods cast CacheData.context back to MainActivity to call loadUrl, so it is set
    // before anything that may use it.
    CacheData.context = this;
    //初始化默认值
    CacheData.getInstance().packageName = getPackageName();
    // Reset on every creation so ADLoadingFisnish performs its one-time jump again for this
    // instance.
    CacheData.getInstance().h5IsAlready = false;
    // Reads jump extras from the launch intent; for the matching tenant this may store a sign-on
    // url that loads once the page reports ready.
    initJumpData(getIntent());
    initReceiver();
    initPhoneNumberSDK();
    initPhoneNumberView();
    // When the launch intent asks to start in the background, the task moves behind other apps
    // right after setup.
    Bundle extras = getIntent().getExtras();
    if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
      moveTaskToBack(true);
    }
    //部分租户禁止截屏
    if ("JZCTBPRO".equals(SharedPreferencesUtils.get(PropertiesUtil.COMPID)) || "HAJJ".equals(SharedPreferencesUtils.get(PropertiesUtil.COMPID)) || "HBSL".equals(SharedPreferencesUtils.get(PropertiesUtil.COMPID))) {
      // FLAG_SECURE keeps the window content out of screenshots and non-secure displays; it is set
      // here for two tenant ids.
      if ("HAJJ".equals(SharedPreferencesUtils.get(PropertiesUtil.COMPID)) || "JZCTBPRO".equals(SharedPreferencesUtils.get(PropertiesUtil.COMPID))) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
      }
    }
    //部分租户改为进入指定H5页面
    if ("HAJJ".equals(SharedPreferencesUtils.get(PropertiesUtil.COMPID)) || "SZPT".equals(SharedPreferencesUtils.get(PropertiesUtil.COMPID))) {
      // These two tenant ids load the start page only after a reachability probe succeeds; every
      // other id loads launchUrl at once.
      loadUrlToH5Page();
    } else {
      loadUrl(launchUrl);
    }

    // A deep link with the matching scheme queues a redirect page after the start page has been
    // requested.
    openThirdUrl();
    // 初始化SDK业务
    if ("1".equals(SharedPreferencesUtils.get(PropertiesUtil.INITFLAG)) || !"1".equals(SharedPreferencesUtils.get(PropertiesUtil.SFYYSD))) {
      // SDK setup runs here when it has run before (INITFLAG is 1) or when SFYYSD is not 1;
      // otherwise it waits for the page to send Native_Agreement, which makes the same three
      // calls.
      initSdkData(false);
      registerJpushId();
      afterInit();
    }

    setNaviDataListener(new NaviDataListener() {
      @Override
      public void onDataReceived(String data) {
        // JSONObject.quote wraps the data in double quotes and escapes it, so any text reaches
        // naviCallBack as one string argument; a"b arrives as "a\"b".
        String url = "javascript:naviCallBack(" + JSONObject.quote(data) + ")";
        loadUrl(url);
      }
    });

    // Receives every bridge call from the page. args[0] is the action name and args[1], when
    // present, is the JSON text handed to the handler; an empty args array does nothing, unknown
    // names fall through the switch, and any exception is printed and leaves the page's callback
    // unanswered.
    commonTools.IonicBroadcastListener ionicBroadcastListener = new commonTools.IonicBroadcastListener() {
      @Override
      public void callback(String action, JSONArray args, CallbackContext callbackContext) {
        if (args != null && args.length() > 0) {
          try {
            String startAction = args.getString(0);
            String startData = "";
            if (args.length() > 1) {
              startData = args.getString(1);
              LogUtils.d(startData);
            }
            switch (startAction) {
              case "Native_DownloadFile":
                downloadFile(startData, callbackContext);
                break;
              // 统一网点三方支付
              case "Native_ThirdPay":
                thirdPay(startData, callbackContext);
                break;
              // 本地通知
              case "Native_LocalNotification":
                localNotifty(startData, callbackContext);
                break;
              // 外部自由跳转
              case "Native_OpenThirdApp":
                jumpToThirdApp(startData, callbackContext);
                break;
              // 附件转码查看方式
              case "Native_AccessoryLook":
                accessoryLook(startData, callbackContext);
                break;
              //企业微信分享
              case "Native_Wxwork":
                wxWorkShare(startData, callbackContext);
                break;
              //微信分享
              case "Native_WeChatShare":
                wxShareNwe(startData, callbackContext);
                break;
              //钉钉分享
              case "Native_DingDingShare":
                dingdingShare(startData, callbackContext);
                break;
              //qq分享
              case "Native_QQShare":
                qqShare(startData, callbackContext);
                break;
              // 获取微信账单联系方式
              case "Native_GetPostInfo":
                wxInvocie(startData, callbackContext);
                break;
              case "Native_UPPay":
                upionPay(startData, callbackContext);
                break;
              case "Native_PushFisnish":
                pushHelperLoadingFisnish();
                break;
              case "Native_GetBadgeNum":
                pushHelperSetBadge(startData);
                break;
              case "Native_GetImagePicker":
                cameraNotifty(startData, callbackContext);
                break;
              case "Native_SendMsg":
                sendMsgNotify(startData, callbackContext);
                break;
              case "Native_LocalStorage":
                operateCookId(startData, callbackContext);
                break;
              case "Native_HandleBackActive":
                // ifActive 1 makes the back key native, where a double press exits (see
                // onKeyDown); any other value hands back presses to the page through
                // androidBackAction.
                JSONObject obj = new JSONObject(startData);
                String ifActive = obj.getString("ifActive");
                isActiveBack = "1".equals (ifActive);
                break;
              case "Native_FingerPrints":
                fingerprintOperation(startData, callbackContext);
                break;
              // 协议JS->natvie
              case "Native_Agreement":
                // The page confirms the agreement: initSdkData(true) also starts JPush when SFYYSD
                // is 1, then the push id is registered and the update and integrity checks run.
                initSdkData(true);
                registerJpushId();
                afterInit();
                break;
              case "Native_Navigation":
                handleNavigation(startData, callbackContext);
                break;
              case "Native_SavePicture":
                requestSavePermission(startData, callbackContext);
                break;
              //支付宝团体支付
              case "Native_GetAlipayAuthCode":
                aliCompaneyPay(startData, callbackContext);
                break;
              //打开推送开关
              case "Native_OpenPush":
                openNotificationSettingsForApp(startData, callbackContext);
                break;
              //获取钉钉免登授权码
              case "Native_GetDingdingAuthCode":
                getDingdingAuthCode(startData, callbackContext);
                break;
              //获取企微免登授权码
              case "Native_GetQywxAuthCode":
                getWXWORKAuthCode(startData, callbackContext);
                break;
              //获取飞书免登授权码
              case "Native_GetFeishuAuthCode":
                getFeishuAuthCode(startData, callbackContext);
                break;
              //获取号码认证服务SDK
              case "Native_GetUmcAuthCode":
                getLocalPhoneNumber(startData, callbackContext);
                break;
              case "Native_StartApplet":
                break;
              case "Native_GetCordovaConfig":
                getCordovaConfig(startData, callbackContext);
                break;
              //关闭App
              case "Native_KillApp":
                finish();
                break;
              //高德自由行导航
              case "Native_GaodeNavigation":
                // The code is set before the helper is built, since this activity is passed as its
                // PermissionInterface and those methods read the code; startGaodeNavigation runs
                // after a grant.
                COMMON_ACCESS_PERMISSION = NAVI_ACCESS_LOCATION_NOTICATION;
                permissionHelper = new PermissionHelper(MainActivity.this,  startData, callbackContext, MainActivity.this);
                permissionHelper.requestPermissions();
                break;
              //获取高德导航结果
              case "Native_getNavigationData":
                getNavigationFile(startData, callbackContext);
                break;
              //删除导航结果文件
              case "Native_deleteNavigationFile":
                deleteNavigationFile(startData, callbackContext);
                break;
              case "Native_getRecordAudio":
                // Same pattern for the microphone, and below for the camera, where takePhoto runs
                // after a grant.
                COMMON_ACCESS_PERMISSION = RECORD_AUDIO;
                permissionHelper = new PermissionHelper(MainActivity.this,  startData, callbackContext, MainActivity.this);
                permissionHelper.requestPermissions();
                break;
              case "Native_TakePhoto":
                COMMON_ACCESS_PERMISSION = CAMERA_ACCESS_CODE;
                permissionHelper = new PermissionHelper(MainActivity.this,  startData, callbackContext, MainActivity.this);
                permissionHelper.requestPermissions();
                break;
              case "Native_GetClipboardContent":
                getClipbordContent(startData, callbackContext);
                break;
              case "Native_BoardScanner":
                scanner(startData, callbackContext);
                break;
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    };
    // Published last, after the views and SDK helpers it relies on are ready.
    CacheData.getInstance().ionicBroadcastListener = ionicBroadcastListener;
  }

  /**
   * Keeps the callback for onActivityResult. With camera access it opens the scanner at once;
   * otherwise permissionsAlert asks once, and a later grant starts the scanner from
   * onRequestPermissionsResult.
   */
  private void scanner(String startData, CallbackContext callbackContext) {
    CacheData.getInstance().callbackContext = callbackContext;
    if (ContextCompat.checkSelfPermission(this,
      Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
      startCamera();
    } else {
      //提示用户开户权限
      String content = "为了正常使用扫码功能，我们会在您授权同意后获取您的相机权限";
      permissionsAlert(content,
        BoardScanner_PERMISSION_REQUEST_CODE, new String[]{Manifest.permission.CAMERA});
    }
  }

  private void startCamera() {
    Intent intent = new Intent(this, CustomerScannerActivity.class);
    startActivityForResult(intent, BoardScanner_REQUEST_CODE);
  }

  /**
   * Each stored entry for the id is followed by ||, so entries a and b give a||b|| and no entries
   * give an empty string. Errors are only printed and the callback stays unanswered.
   */
  private void getNavigationFile(String startData, CallbackContext callbackContext) {
    try {
      CacheData.getInstance().callbackContext = callbackContext;
      JSONObject object = new JSONObject(startData);
      String navigationId = object.getString("navigationId");
      String[] list = LogUtils.getAllFileData(this, navigationId);
      StringBuilder sb = new StringBuilder();
      for (int i =0;i<list.length;i++){
        sb.append(list[i]+"||");
      }
      CacheData.getInstance().callbackContext.success(sb.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A non-blank name deletes that one file; otherwise every file for navigationId is deleted. No
   * answer is sent back.
   */
  private void deleteNavigationFile(String startData, CallbackContext callbackContext) {
    try {
      JSONObject object = new JSONObject(startData);
      if (object.has("name") && StringUtils.isNotBlank(object.getString("name"))) {
        LogUtils.deleteFile(this, object.getString("name"));
      } else {
        LogUtils.deleteAllFile(this, object.getString("navigationId"));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public void setNaviDataListener(NaviDataListener listener) {
    mNaviDataListener = listener;
  }

  /**
   * Runs after location permission is granted. Optional settings fall back to defaults
   * (recordCoord and distance 100, isOpenDebugger 0, angle empty); navigationId is required and
   * its absence only shows a toast. The result comes back through onActivityResult with
   * Navi_REQUEST_CODE.
   */
  private void startGaodeNavigation(String startData, CallbackContext callbackContext) {
    try {
      // The navigation screen can push data back through this listener, which calls the page's
      // naviCallBack.
      CacheData.getInstance().listener = mNaviDataListener;
      JSONObject obj = new JSONObject(startData);
      String carTurnReferenceAngle = obj.has("carTurnReferenceAngle") && StringUtils.isNotBlank(obj.getString("carTurnReferenceAngle")) ? obj.getString("carTurnReferenceAngle") : "";
      String recordCoord = obj.has("recordCoord") && StringUtils.isNotBlank(obj.getString("recordCoord")) ? obj.getString("recordCoord") : "100";
      String distance = obj.has("distance") && StringUtils.isNotBlank(obj.getString("distance")) ? obj.getString("distance") : "100";
      String isOpenDebugger = obj.has("isOpenDebugger") && StringUtils.isNotBlank(obj.getString("isOpenDebugger")) ? obj.getString("isOpenDebugger") : "0";
      String navigationId;
      if (obj.has("navigationId") && StringUtils.isNotBlank(obj.getString("navigationId"))) {
        navigationId = obj.getString("navigationId");
        // Kept in CacheData as well as sent in the intent.
        CacheData.getInstance().navigationId = navigationId;
      } else {
        Toast.makeText(this, "导航id未传值，请检查", Toast.LENGTH_LONG).show();
        return;
      }
      String carNumber = obj.has("carNumber") ? obj.getString("carNumber") : "";
      String fcsessckid = obj.has("Fcsessckid") ? obj.getString("Fcsessckid") : "";
      String fcversion = obj.has("fcversion") ? obj.getString("fcversion") : "";
      String gray = obj.has("gray") ? obj.getString("gray") : "";
      String host = obj.has("Host") ? obj.getString("Host") : "";//获取host
      String zgs = obj.has("zgs") ? obj.getString("zgs") : "";//获取租户id
      String mainTableId = obj.has("zbid") ? obj.getString("zbid") : "";//主表id
      // getJSONArray throws when addressArr is absent, so no navigation starts and the catch below
      // only prints the error.
      JSONArray array = obj.getJSONArray("addressArr");
      //动态构造poi点数组
      ArrayList<GaodeNaviPoi> gaodeNaviPoiArrayList = new ArrayList<>();
      if (array != null && array.length() > 0) {
        for (int i = 0; i < array.length(); i++) {
          JSONObject jsonObject = (JSONObject) array.get(i);
          String text = jsonObject.getString("text");
          String jd = jsonObject.getString("jd");
          String wd = jsonObject.getString("wd");
          String id = jsonObject.getString("id");
          // Only the last point gets status 1; with three points the statuses are 0, 0, 1.
          String status = i == array.length() - 1 ? "1" : "0";
          GaodeNaviPoi mGaodeNaviPoi = new GaodeNaviPoi(text, wd, jd, id, status);
          gaodeNaviPoiArrayList.add(mGaodeNaviPoi);
        }
      }

      Intent intent = new Intent(this, SingleRouteCalculateActivity.class);
      intent.putExtra("carTurnReferenceAngle", carTurnReferenceAngle);//转弯参考角度
      intent.putExtra("navigationId", navigationId);//保存结果文件名称
      intent.putExtra("recordCoord", recordCoord);//实时记录gps的时间间隔
      intent.putExtra("distance", distance);//实时记录gps点距离间隔米
      intent.putExtra("isOpenDebugger", isOpenDebugger);//是否启动debug模式，默认是0
      intent.putExtra("carNumber", carNumber);//车牌号码
      intent.putExtra("poiArrayList", gaodeNaviPoiArrayList);// poi
      intent.putExtra("fcsessckid", fcsessckid);
      intent.putExtra("fcversion", fcversion);
      intent.putExtra("gray", gray);
      intent.putExtra("host", host);
      intent.putExtra("zgs", zgs);
      intent.putExtra("mainTableId", mainTableId);
      startActivityForResult(intent, Navi_REQUEST_CODE);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reports the notification switch to the page every time the activity becomes visible, so a
   * change made in system settings is picked up on return.
   */
  @Override
  protected void onStart() {
    super.onStart();
    notificationSettingsForAppIsOpen();
  }


  /**
   * Answers at once with a JSON object of stored app id suffixes, map keys, platform, device brand
   * and SFYYSD. If the version name lookup fails, version stays unset and the rest is still sent.
   */
  private void getCordovaConfig(String startData, CallbackContext callbackContext) {
    CordovaAppIdConfig cordovaAppIdConfig = new CordovaAppIdConfig();
    cordovaAppIdConfig.setQywxAppIdSuffux(SharedPreferencesUtils.get(PropertiesUtil.WXWORKAPPIDSUFFIX));
    cordovaAppIdConfig.setFsAppIdSuffux(SharedPreferencesUtils.get(PropertiesUtil.FEISHUAPPIDSUFFIX));
    cordovaAppIdConfig.setWxAppIdSuffux(SharedPreferencesUtils.get(PropertiesUtil.WXAPPIDSUFFIX));
    cordovaAppIdConfig.setBdKey(SharedPreferencesUtils.get(PropertiesUtil.BAIDU_MAP_KEY));
    cordovaAppIdConfig.setGdKey(SharedPreferencesUtils.get(PropertiesUtil.GAODE_MAP_KEY));
    cordovaAppIdConfig.setOnlinePlatform(SharedPreferencesUtils.get(PropertiesUtil.ReleasePlatform));
    cordovaAppIdConfig.setDeviceType(Build.BRAND);
    cordovaAppIdConfig.setSfyysd(SharedPreferencesUtils.get(PropertiesUtil.SFYYSD));
    try {
      String versionName = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
      cordovaAppIdConfig.setVersion(versionName);
    } catch (Exception e) {

    }
    callbackContext.success(SimpleJsonUtils.toJson(cordovaAppIdConfig));
  }

  /**
   * Keeps the callback in CacheData; the DingTalk auth response is delivered outside this method.
   * Any exception while starting is only printed.
   */
  private void getDingdingAuthCode(String startData, CallbackContext callbackContext) {
    try {
      CacheData.getInstance().callbackContext = callbackContext;
      String appkey = SharedPreferencesUtils.get(PropertiesUtil.DINGDINGAPPKEY);
      String domain = SharedPreferencesUtils.get(PropertiesUtil.NAMESPACE);
      //适用多租户指定免登
      if (startData.contains("appkey") && startData.contains("domain")) {
        // Overrides apply only when the raw text contains both words appkey and domain; it is a
        // substring test, so if they appear only inside values getString throws and no auth
        // starts.
        JSONObject jsonObject = new JSONObject(startData);
        appkey = jsonObject.getString("appkey");
        domain = jsonObject.getString("domain");
      }
      AuthLoginParam.AuthLoginParamBuilder builder = AuthLoginParam.AuthLoginParamBuilder.newBuilder();
      builder.appId(appkey);
      // The redirect uri drops every /fcapp from the namespace: host/fcapp becomes host.
      builder.redirectUri(domain.replace("/fcapp", ""));
      builder.responseType("code");
      builder.scope("openid");
      builder.prompt("consent");
      DDAuthApiFactory.createDDAuthApi(this, builder.build()).authLogin();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
    private static class phoneNumberHandler extends Handler{
        /**
         * Holds the activity weakly so a pending delayed message does not keep a finished activity
         * in memory; handleMessage checks it is still alive before using it.
         */
        private WeakReference<MainActivity> referenceActivity;
        private phoneNumberHandler(MainActivity activity) {
            referenceActivity = new WeakReference<MainActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = referenceActivity.get();
            if(activity != null && !activity.isFinishing()){
                int what = msg.what;
            }
        }
    }
    //企业微信授权获取authcode
    private void getWXWORKAuthCode(String str, CallbackContext callbackContext){
        String APP_ID = SharedPreferencesUtils.get(PropertiesUtil.WXWORKAPPID);
        String AGENT_ID = SharedPreferencesUtils.get(PropertiesUtil.WXWORKAGENTID);
        String SCHEMA = SharedPreferencesUtils.get(PropertiesUtil.WXWORKSCHEMA);
        // The API is registered with the stored schema before the payload is read; a schema from
        // the payload is used only in the request itself.
        IWWAPI api = WWAPIFactory.createWWAPI(this);
        api.registerApp(SCHEMA);
        try {
            CacheData.getInstance().callbackContext=callbackContext;
            // All three words must appear in the raw text for the payload to replace the stored
            // ids.
            if(str.contains("appid") && str.contains("agentid") && str.contains("schema")){
                JSONObject jObj;
                jObj=new JSONObject(str);
                APP_ID = jObj.getString("appid");
                AGENT_ID = jObj.getString("agentid");
                SCHEMA = jObj.getString("schema");
            }
            WWAuthMessage.Req req = new WWAuthMessage.Req();
            req.sch = SCHEMA;
            req.appId = APP_ID;
            req.agentId = AGENT_ID;
            // state is the fixed text dd; the response handler does not check it.
            req.state = "dd";
            api.sendMessage(req, new IWWAPIEventHandler() {
                @Override
                public void handleResp(BaseMessage resp) {
                    // Only WWAuthMessage responses are handled. errCode -1 and 1 answer
                    // error(errCode), 0 answers success(code), and any other code leaves the
                    // callback unanswered.
                    if (resp instanceof WWAuthMessage.Resp) {
                        WWAuthMessage.Resp authResp = (WWAuthMessage.Resp) resp;
                        Log.e("WXWORKAuthCode", "企业微信授权结果:" + authResp.errCode);
                        if(authResp.errCode==-1){
                            CacheData.getInstance().callbackContext.error(authResp.errCode);
                        }else if(authResp.errCode==1){
                            CacheData.getInstance().callbackContext.error(authResp.errCode);
                        }else if(authResp.errCode==0){
                            Log.e("WXWORKAuthCode", "企业微信AuthCode:" + authResp.code);
                            CacheData.getInstance().callbackContext.success(authResp.code);
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //飞书授权获取authcode
    private void getFeishuAuthCode(String str, CallbackContext callbackContext){
        // Keeps the callback in CacheData; onNewIntent, onResume and onActivityResult all pass
        // intents to LarkSSO.parseIntent, after which onSuccess or onError below answers it.
        try {
            CacheData.getInstance().callbackContext=callbackContext;
            String APP_ID = SharedPreferencesUtils.get(PropertiesUtil.FEISHUAPPID);
            // A payload containing appid replaces the stored Feishu app id.
            if(str.contains("appid")){
                JSONObject jObj;
                jObj=new JSONObject(str);
                APP_ID = jObj.getString("appid");
            }
            // Two read-only scopes are requested: employee id and user id.
            ArrayList<String> scopeList = new ArrayList<>();
            scopeList.add("contact:user.employee_id:readonly");
            scopeList.add("contact:user.id:readonly");
            LarkSSO.Builder sdkBuilder = new LarkSSO.Builder()
                    .setAppId(APP_ID)
                    .setServer("Feishu")
                    .setLanguage("zh")
                    .setChallengeMode(false)
                    .setScopeList(scopeList)
                    .setContext(this);
            LarkSSO.inst().startSSOVerify(sdkBuilder, new IGetDataCallback() {
                @Override
                public void onSuccess(CallBackData callbackData) {
                    /**
                     * 授权成功 !!!
                     *
                     */
                    Log.e("FeishuAuthCode", "Auth success, code is:" + callbackData.code + ",codeVerifier is:" + callbackData.codeVerifier);
                    // Success answers with the authorization code only; the code verifier is
                    // logged but not sent.
                    CacheData.getInstance().callbackContext.success(callbackData.code);
                }

                @Override
                public void onError(CallBackData callbackData) {
                    /**
                     * 授权失败!!!
                     */
                    Log.e("FeishuAuthCode", "Auth Failed, errorCode is" + callbackData.code + ",codeVerifier is:" + callbackData.codeVerifier);
                    // Failure answers with callbackData.code as the error value.
                    CacheData.getInstance().callbackContext.error(callbackData.code);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //获取本机号码
    private void getLocalPhoneNumber(String str, CallbackContext callbackContext){
        // Keeps the callback and turns timing output back on. The payload must contain appid and
        // appkey, or nothing happens and the callback stays unanswered; the pair is saved to
        // preferences, while displayLogin itself uses Constant.APP_ID and Constant.APP_KEY.
        CacheData.getInstance().callbackContext=callbackContext;
        isShowResult=true;
        mGenAuthnHelper.setOverTime(8000);
        String APP_ID;
        String APP_KEY;
        String YSZC = "";
        String YHXY = "";
        if(str.contains("appid") && str.contains("appkey")){
            JSONObject jObj;
            try {
                jObj = new JSONObject(str);
                APP_ID = jObj.getString("appid");
                APP_KEY = jObj.getString("appkey");
                SharedPreferencesUtils.put(PropertiesUtil.PHONENUMBERAPPID,APP_ID);
                SharedPreferencesUtils.put(PropertiesUtil.PHONENUMBERAPPKEY,APP_KEY);
                Log.e("本机号码一键登录==",  "appid is：" + APP_ID);
                if(str.contains("yszc")){
                    YSZC = jObj.getString("yszc");
                }
                if(str.contains("yhxy")){
                    YHXY = jObj.getString("yhxy");
                }
                // The privacy text depends on which links arrived: both give service agreement,
                // privacy policy and operator terms; one gives that link plus operator terms;
                // neither gives operator terms only. Every variant keeps the $$ pair around the
                // operator terms text.
                if(StringUtils.isNotBlank(YSZC) && StringUtils.isNotBlank(YHXY)){
                    themeConfigBuilder.setPrivacyAlignment("同意服务协议、隐私政策和"+"$$"+"运营商条款"+"$$","服务协议",YHXY,"隐私政策",YSZC,"","","","");
                }else if(StringUtils.isNotBlank(YSZC)) {
                    themeConfigBuilder.setPrivacyAlignment("同意隐私政策和"+"$$"+"运营商条款"+"$$","隐私政策",YSZC,"","","","","","");
                }else if(StringUtils.isNotBlank(YHXY)) {
                    themeConfigBuilder.setPrivacyAlignment("同意服务协议和"+"$$"+"运营商条款"+"$$","服务协议",YHXY,"","","","","","");
                }else {
                    themeConfigBuilder.setPrivacyAlignment("同意"+"$$"+"运营商条款"+"$$","","","","","","","","");
                }
                // The changed builder is rebuilt into a new theme before displayLogin opens the
                // page.
                themeConfigBuilder.setAuthPageWindowMode(0,0).setThemeId(-1);
                mGenAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());

                displayLogin();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void displayLogin() {
        /**
         * 以下均为测速代码
         */
        SharedPreferencesUtils.put("getPrePhoneTimes", 0);
        // phoneTimes is the start stamp the token listener subtracts from; getPrePhoneTimes is
        // reset to 0 first.
        SharedPreferencesUtils.put("phoneTimes", System.currentTimeMillis());
        // 获取token及认证
        String APP_ID = Constant.APP_ID;
        String APP_KEY = Constant.APP_KEY;
        Log.e("本机号码一键登录==", "APP_ID is：" + APP_ID);
        // On Android 6 and later without READ_PHONE_STATE the permission is requested first, and
        // onRequestPermissionsResult then calls loginAuth for code 3000 whatever the user chose.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Log.e("本机号码一键登录==","requestPermissions");
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN);
            } else {
                Log.e("本机号码一键登录==","SDK_INT >= 23");
                mGenAuthnHelper.loginAuth(APP_ID, APP_KEY, mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
            }
        } else {
            Log.e("本机号码一键登录==","开始登录");
            mGenAuthnHelper.loginAuth(APP_ID, APP_KEY, mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
        }
    }

    /**
     * Called once from onCreate. Builds the one-tap login helper, a custom content view with
     * return, change-number and other-login actions, and the default auth page theme;
     * getLocalPhoneNumber, displayLogin and onDestroy use mGenAuthnHelper and themeConfigBuilder
     * afterwards.
     */
    private void initPhoneNumberSDK() {
        Log.e(TAG, System.currentTimeMillis() + " ");
        System.out.print(System.currentTimeMillis());
        // SDK debug mode is switched on at every start.
        GenAuthnHelper.setDebugMode(true);
        mGenAuthnHelper = GenAuthnHelper.getInstance(this);
        mGenAuthnHelper.setPageInListener(new GenLoginPageInListener() {
            @Override
            public void onLoginPageInComplete(String code, JSONObject jsonObj) {
                Log.e("本机号码一键登录==进入页面监听==","JSONObject jsonObj：" + jsonObj);
                if (code.equals("200087")){
                    Log.e("本机号码一键登录==initSDK==","page in---------------");
                }
            }
        });
//        ……………………自定义view布局展示……………………………

        RelativeLayout relativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParamsRL = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParamsRL);

        // Inflated with relativeLayout only as the parent for layout params and left unattached;
        // the SDK receives it through setAuthContentView.
        View empty_layout = getLayoutInflater().inflate(R.layout.empty_layout, relativeLayout, false);
        RelativeLayout returnId = empty_layout.findViewById(R.id.returnId);
        TextView gen_login_auth_change_phonenum_txt = empty_layout.findViewById(R.id.gen_login_auth_change_phonenum_txt);
        TextView gen_login_auth_otherlogin_txt = empty_layout.findViewById(R.id.gen_login_auth_otherlogin_txt);
        // The return control only closes the auth page; the pending callback is not answered.
        returnId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGenAuthnHelper.quitAuthActivity();
            }
        });
        // Choosing another number answers the pending callback with type otherMobile and an empty
        // token and mobile, then closes the auth page.
        gen_login_auth_change_phonenum_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneNumberResultInfo phoneNumberResultInfo = new PhoneNumberResultInfo();
                phoneNumberResultInfo.setMobileEnc("");
                phoneNumberResultInfo.setToken("");
                phoneNumberResultInfo.setType("otherMobile");
                String jObj = SimpleJsonUtils.toJson(phoneNumberResultInfo);
                Log.e("本机号码一键登录==","callbackContext jObj："+ jObj);
                CacheData.getInstance().callbackContext.success(jObj);
                mGenAuthnHelper.quitAuthActivity();
            }
        });
        // Same as the change-number action, with type accountLogin.
        gen_login_auth_otherlogin_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneNumberResultInfo phoneNumberResultInfo = new PhoneNumberResultInfo();
                phoneNumberResultInfo.setMobileEnc("");
                phoneNumberResultInfo.setToken("");
                phoneNumberResultInfo.setType("accountLogin");
                String jObj = SimpleJsonUtils.toJson(phoneNumberResultInfo);
                Log.e("本机号码一键登录==","callbackContext jObj："+ jObj);
                CacheData.getInstance().callbackContext.success(jObj);
                mGenAuthnHelper.quitAuthActivity();
            }
        });
        //设置授权页布局参数，如（大小、位置、背景等）
        String namespace = SharedPreferencesUtils.get(PropertiesUtil.NAMESPACE);
        // Drops the slash after fcapp, so host/fcapp/ becomes host/fcapp, before the privacy paths
        // are appended. A blank namespace stays as it is, and a null one becomes the text null in
        // both links.
        if(StringUtils.isNotBlank(namespace)){
            namespace = namespace.replace("fcapp/","fcapp");
        }
        String YSZC = namespace + "/qyPrivacy?type=1&notShowBackBtn=1";
        String YHXY = namespace + "/qyPrivacy?type=2";
        themeConfigBuilder  = new GenAuthThemeConfig.Builder()
                // 设置状态栏是否透明，深色字体
                .setStatusBar(0xff147ed2, false)
                // 添加自定义布局
                .setAuthContentView(empty_layout)
                //添加返回按钮
                .setClauseLayoutResID(R.layout.title_layout,"returnId")
                // 设置导航栏标题文字大小、颜色
                .setNavTextSize(20).setNavTextColor(Color.WHITE).setNavColor(Color.BLUE)
                // 设置手机号码字体大小，颜色，偏移量
                .setNumberSize(24,true).setNumberColor(0xff333333).setNumFieldOffsetY_B(100).setNumFieldOffsetY(100)
                // 设置登录按钮文字， 背景，偏移量，宽度
                .setLogBtnTextColor(Color.WHITE).setLogBtnImgPath("umcsdk_login_btn_bg").setLogBtnText(" ", Color.WHITE, 16, false).setLogBtnOffsetY(300).setLogBtn(500, 45)
                // 登录按钮左右边距
                .setLogBtnMargin(30,30)
                // 未勾选协议时的提示文字
                .setCheckTipText("请先同意协议条款")
                .setGenBackPressedListener(new GenBackPressedListener() {
                    @Override
                    public void onBackPressed() {
                        Toast.makeText(MainActivity.this, "返回键回调", Toast.LENGTH_SHORT).show();
                    }
                })
                .setLogBtnClickListener(new GenLoginClickListener() {
                    @Override
                    public void onLoginClickStart(Context context, JSONObject jObj) {
                        Log.e("本机号码一键登录==点击了一键登录==","onLoginClickStart jObj："+ jObj);
                        // A non-cancelable loading dialog is shown on the SDK's context while the
                        // login runs; onLoginClickComplete closes it.
                        alertDialog = new AlertDialog.Builder(context).create();
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (event.getAction() == KeyEvent.ACTION_UP) {
                                    dialog.dismiss();
                                    alertDialog = null;
                                }
                                // Any key release dismisses the dialog; only the back key is
                                // reported as consumed.
                                return keyCode == KeyEvent.KEYCODE_BACK;
                            }
                        });
                        alertDialog.show();
                        // The content view is set after show(), replacing the default dialog
                        // layout with the loading layout.
                        alertDialog.setContentView(LayoutInflater.from(MainActivity.this).inflate(R.layout.loading_alert, null));
                }

                    @Override
                    public void onLoginClickComplete(Context context, JSONObject jObj) {
                        Log.e("本机号码一键登录==点击了一键登录==","onLoginClickComplete jObj："+ jObj);
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                            alertDialog = null;
                        }
                    }
                })
                .setGenCheckBoxListener(new GenCheckBoxListener() {
                    @Override
                    public void onLoginClick(Context context, JSONObject jObj) {
                        Toast.makeText(context, "自定义勾选文本", Toast.LENGTH_LONG).show();
                    }
                })
                .setGenCheckedChangeListener(new GenCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(boolean isChecked) {
                        Log.d("是否勾选协议",isChecked + "");
                    }
                })
                // 设置勾选框图片
                .setCheckedImgPath("umcsdk_check_image").setUncheckedImgPath("umcsdk_uncheck_image").setCheckBoxImgPath("umcsdk_check_image", "umcsdk_uncheck_image", 14, 14)
                // 设置隐私栏的文字信息，自定义部分字体颜色和点击事件
                .setPrivacyState(false).setPrivacyAlignment("同意服务协议、隐私政策和"+"$$"+"运营商条款"+"$$","服务协议",YSZC,"隐私政策",YHXY,"","","","")
                .setPrivacyText(14,0xff666666,0xff147ed2,false,false).setClauseColor(0xff666666,0xff147ed2).setPrivacyMargin(30,30).setPrivacyOffsetY(248).setAppLanguageType(0)
                .setBackButton(true).setWebDomStorage(true).setPrivacyAnimation("umcsdk_anim_shake").setPrivacyBookSymbol(false);
        // This default theme stays in effect until getLocalPhoneNumber rebuilds it with the links
        // from the page.
        mGenAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());
    }

    /**
     * 回调结果展示
     */
    private void initPhoneNumberView() {
        // Sets up the result dialog and the token listener used by every loginAuth call; the
        // listener answers the callback getLocalPhoneNumber stored in CacheData.
        Log.e(TAG, System.currentTimeMillis() + " ");
        mResultDialog = new ResultDialog(this);
        mListener = new GenTokenListener() {
            /**
             * 使用GenTokenListener接收免密登录认证接口结果
             */
            @Override
            public void onGetTokenComplete(int code, JSONObject jObj) {
                if (jObj != null) {
                    Log.e("本机号码一键登录==","mListener jObj："+jObj.toString());
                    try {
                        // While isShowResult is true the time since displayLogin is added as
                        // phoneTimes: start stamp 1000 and now 3500 give 2500ms. The resulting
                        // text is kept only in mResultString.
                        if (isShowResult){
                            /**
                             * 以下均为测速代码
                             */
                            long time = System.currentTimeMillis() - SharedPreferencesUtils.getLong("phoneTimes",0);
                            jObj.put("phoneTimes", time + "ms");
                            mResultString = jObj.toString();

                        }
                        // A token means success: the page gets mobileEnc, token and an empty type
                        // as JSON, the auth page closes, and later results skip the timing step
                        // until the next request.
                        if (jObj.has("token")) {
                            mAccessToken = jObj.optString("token"); // 登录token
                            mSecurityphonep = jObj.optString("securityphone"); // 手机号掩码

                            PhoneNumberResultInfo phoneNumberResultInfo = new PhoneNumberResultInfo();
                            phoneNumberResultInfo.setMobileEnc(mSecurityphonep);
                            phoneNumberResultInfo.setToken(mAccessToken);
                            phoneNumberResultInfo.setType("");
                            String resultJson = SimpleJsonUtils.toJson(phoneNumberResultInfo);
                            Log.e("本机号码一键登录==","callbackContext jObj："+ resultJson);
                            CacheData.getInstance().callbackContext.success(resultJson);
                            HashMap<String, String> params = new HashMap<>(2);
                            params.put("token", mAccessToken);
                            mGenAuthnHelper.quitAuthActivity();
                            phoneNumberHandler.sendEmptyMessageDelayed(RESULT, 200);
                            isShowResult=false;
                        } else {
                            // Without a token, the whole SDK result is sent as the error text.
                            CacheData.getInstance().callbackContext.error(jObj.toString());
                            phoneNumberHandler.sendEmptyMessage(RESULT);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null result is only logged and the callback stays unanswered.
                    Log.e("本机号码一键登录==","mListener jObj：失败null");
                }
            }
        };
    }


    //----说明：设置导航参数，popWindow时打开新页面，否则执行方法oldHandleNavigation
    private void handleNavigation(String str, CallbackContext callbackContext) {
        // Text without methodName is ignored. popWindow with a url opens a separate web screen;
        // every other method name goes to oldHandleNavigation.
        try {
            // 有methodName这个字段即为老方式设置导航栏
            if (str.contains("methodName")) {
                JSONObject json = new JSONObject(str);
                // 设置新方式
                if ("popWindow".equals(json.getString("methodName")) && str.contains("url")) {
                    // 获取url
                    String url = json.getString("url");
                    // title, isTransparent and bgcolor are copied into the bundle only when their
                    // names occur in the raw text.
                    Intent intent = new Intent(MainActivity.this,
                            ThirdWebviewNormalActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    // 获取title
                    if (str.contains("title")) {
                        String title = json.getString("title");
                        bundle.putString("title", title);
                    }
                    // 获取透明度
                    if (str.contains("isTransparent")) {
                        String isTransparent = json.getString("isTransparent");
                        bundle.putString("isTransparent", isTransparent);
                    }
                    // 获取颜色
                    if (str.contains("bgcolor")) {
                        String bgcolor = json.getString("bgcolor");
                        bundle.putString("bgcolor", bgcolor);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // 走老的旧方式
                    oldHandleNavigation(str, callbackContext);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void oldHandleNavigation(String str, CallbackContext callbackContext) {
        // Runs on the UI thread because every branch changes views. An absent key makes getString
        // throw and a bad color makes parseColor throw; both are caught and the bar stays as it
        // was.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (str.contains("methodName")) {
                        JSONObject json = new JSONObject(str);
                        LogUtils.e("methodName===========" + str);
                        // 获取方法名称
                        String methodName = json.getString("methodName");
                        // 查看导航
                        if ("showNav".equals(methodName)) {
                            String isTransparent = json.getString("isTransparent");// 是否透明0显示1透明
                            // isTransparent 0 shows the bar with title and close icon; any other
                            // value shows the icon-only bar.
                            if ("0".equals(isTransparent)) {
                                title_rl1.setVisibility(View.VISIBLE);
                                title_rl2.setVisibility(View.GONE);
                            } else {
                                title_rl1.setVisibility(View.GONE);
                                title_rl2.setVisibility(View.VISIBLE);
                            }
                        } else if ("showCloseImg".equals(methodName)) {//显示关闭按钮
                            String closeImgPosition = json.getString("closeImgPosition");
                            String backUrl = json.getString("backUrl");
                            final String text =  json.getString("text");
                            // closeImgPosition right uses the right-hand controls and any other
                            // value the left-hand ones; non-blank text shows a text close button
                            // and blank text the icon.
                            if ("right".equals(closeImgPosition)) {
                                if(StringUtils.isNotBlank(text)) {
                                    close2_img.setVisibility(View.GONE);
                                    close2_text_layout.setVisibility(View.VISIBLE);
                                    close2_textview.setText(text);
                                } else {
                                    close2_text_layout.setVisibility(View.GONE);
                                    close2_img.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if(StringUtils.isNotBlank(text)) {
                                    close1_img.setVisibility(View.GONE);
                                    close1_text_layout.setVisibility(View.VISIBLE);
                                    close1_textview.setText(text);
                                } else {
                                    close1_text_layout.setVisibility(View.GONE);
                                    close1_img.setVisibility(View.VISIBLE);
                                }
                            }
                            // 如果没有传URL，给默认第一个加载地址
                            final String finalBackUrl = StringUtils.isBlank(backUrl)?SharedPreferencesUtils.get(PropertiesUtil.NAMESPACE):backUrl;
                            // All four close controls get the same handler whichever one is
                            // visible; it loads backUrl, or the stored namespace when backUrl was
                            // blank.
                            close1_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadUrl(finalBackUrl);
                                        }
                                    });
                                }
                            });
                            close2_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadUrl(finalBackUrl);
                                        }
                                    });

                                }
                            });
                            close1_text_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadUrl(finalBackUrl);
                                        }
                                    });
                                }
                            });
                            close2_text_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadUrl(finalBackUrl);
                                        }
                                    });
                                }
                            });
                            //隐藏关闭按钮
                        } else if ("hideCloseImg".equals(methodName)) {
                            // Hides all four close controls, icon and text on both sides.
                            close1_img.setVisibility(View.GONE);
                            close2_img.setVisibility(View.GONE);
                            close1_text_layout.setVisibility(View.GONE);
                            close2_text_layout.setVisibility(View.GONE);
                            //隐藏顶部导航菜单
                        } else if ("hideNav".equals(methodName)) {
                            title_rl1.setVisibility(View.GONE);
                            title_rl2.setVisibility(View.GONE);
                            //设置导航栏标题
                        } else if ("setTitle".equals(methodName)) {
                            String title = json.getString("title");
                            title_tv.setText(title);
                            //导航栏背景色
                        } else if ("setNav_bgcolor".equals(methodName)) {
                            String bgcolor = json.getString("bgcolor");
                            // The leading # is optional: ff0000 becomes #ff0000. Only title_rl1
                            // gets the color.
                            if (StringUtils.contains(bgcolor, "#")) {
                                title_rl1.setBackgroundColor(Color.parseColor(bgcolor));
                            } else {
                                title_rl1.setBackgroundColor(Color.parseColor("#" + bgcolor));
                            }
                        }
                    }
                } catch (JSONException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化信息
     */
    private void afterInit() {
        // Runs after SDK setup. The update check happens at most once per instance and never when
        // SFYYSD is 1; signature and root checks run only for the listed tenant ids.
        String installProductName = SharedPreferencesUtils.get(PropertiesUtil.COMPID);
        String sfyys = SharedPreferencesUtils.get(PropertiesUtil.SFYYSD);
        if (!alreadyCheckUpdate && !"1".equals(sfyys)) {
            checkAppUpdate();
            alreadyCheckUpdate = true;
        }
        // 判断是否要校验签名
        if ("HAJJ".equals(installProductName) || "JZCTBPRO".equals(installProductName) || "HBSL".equals(installProductName) || "SHJG".equals(installProductName)|| "WHPWNEW".equals(installProductName)|| "CETC".equals(installProductName)) {
            // 签名校验
            checkSign();
            // root校验
            checkRoot();
        }
    }

    /**
     * Throttled by isFastClick, so a press within 2000 ms of the previous call is ignored. After
     * going back in web history, both title bars are hidden when the current url contains fcapp.
     */
    private void backClick() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFastClick()) {
                    appView.backHistory();
                    String url = appView.getUrl();
                    if(url!=null&&url.contains("fcapp")) {
                        title_rl1.setVisibility(View.GONE);
                        title_rl2.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    // opt为2时回传通知开关状态，否则打开本应用的通知设置页
    private void openNotificationSettingsForApp(String str, CallbackContext callbackContext) {
        try {
            // A payload without opt does nothing.
            if (str.contains("opt")) {
                JSONObject json = new JSONObject(str);
                if ("2".equals(json.getString("opt"))) {
                    notificationSettingsForAppIsOpen();
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        // Android O and later take the package through the provider extras,
                        // versions 5.0 to 7.1 through app_package and app_uid, and older versions
                        // get neither and rely on the action alone.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                            intent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
                        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            intent.putExtra("app_package", getPackageName());
                            intent.putExtra("app_uid", getApplicationInfo().uid);
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        // 打开失败时转到应用详情页
                        try {
                            // When the notification screen can't be opened, the app details page
                            // is tried; a failure there too is ignored.
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        } catch (Exception e1) {
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 将通知开关状态（1开启，0关闭）回传给h5
    private void notificationSettingsForAppIsOpen() {
        // Read on the calling thread; only the page call is posted to the UI thread.
        final String isOpen = NotificationManagerCompat.from(this).areNotificationsEnabled() ? "1" : "0";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String sendStr = "javascript:checkPushIsOpen('" + isOpen + "')";
                loadUrl(sendStr);
            }
        });
    }

    /**
     * savePicture runs after the grant through requestPermissionsSuccess.
     */
    private void requestSavePermission(String str, CallbackContext callbackContext) {
        COMMON_ACCESS_PERMISSION = PICTRUE_ACCESS_SAVE;
        permissionHelper = new PermissionHelper(this, str, callbackContext, this);
        permissionHelper.requestPermissions();
    }

    /**
     * Works on a new thread and reports through handler codes 3 (saved) and 4 (failed).
     */
    private void savePicture(final String str, final CallbackContext callbackContext) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(str);
                    // The file name is EXAMPLECO_, then the optional picName with an underscore,
                    // then a yyyyMMdd_HHmmss stamp and .jpg; picName a gives EXAMPLECO_a_ followed
                    // by the stamp.
                    String saveName = "";
                    if (str.contains("picName")) {
                        saveName = json.getString("picName") + "_";
                    }
                    // 获取时间戳命名的图片
                    String picName = "EXAMPLECO_" + saveName +
                            (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date())) + ".jpg";
                    File pictureFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    pictureFile.mkdirs();
                    // This path already ends with a separator; the paths sent to handler add
                    // another /.
                    final String filesavePath = pictureFile.getAbsolutePath() + File.separator;
                    // base64file has to be tested before file, since the word base64file also
                    // contains file and would otherwise take the download branch.
                    if (str.contains("base64file")) {
                        final String file = json.getString("base64file");
                        Util.base64ToFile(MainActivity.this,file, picName, filesavePath);
                        Message message = new Message();
                        message.what = 3;
                        message.obj = filesavePath + "/" + picName;
                        handler.sendMessage(message);
                    } else if (str.contains("file")) {
                        // The first cookie part containing FCC_SESSION for the service host, the
                        // stored address with fcapp removed, is kept under COOKIE_KEY before the
                        // download starts.
                        String cookieKey = SharedPreferencesUtils.get(PropertiesUtil.WXXTFWDZ).replace("fcapp", "");
                        String cookie = appView.getCookieManager().getCookie(cookieKey);
                        if (StringUtils.isNotBlank(cookie)) {
                            String[] cookieValue = cookie.split(";");
                            for (int i = 0; i < cookieValue.length; i++) {
                                String cookieT = cookieValue[i];
                                //获取COOKIE-KEY
                                if (StringUtils.isNotBlank(cookieT) && cookieT.contains("FCC_SESSION")) {
                                    SharedPreferencesUtils.put("COOKIE_KEY", cookieT);
                                    break;
                                }
                            }
                        }
                        final String file = json.getString("file");
                        final String downloadPath = filesavePath + "/";
                        // The download result decides between code 3 and 4; the path sent is the
                        // folder plus picName.
                        Util.downloadFile(downloadPath, picName, file, new DownSuccessImpl() {
                            @Override
                            public void isDownLoadSuccess(boolean issuccess) {
                                if (issuccess) {
                                    LogUtils.e(downloadPath + picName, "----------------------onSuccess");
                                    Message message = new Message();
                                    message.what = 3;
                                    message.obj = downloadPath + picName;
                                    handler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 4;
                                    message.obj = downloadPath + picName;
                                    handler.sendMessage(message);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e("保存失败报错===========" + e);
                    // A parse error is reported as a failed save with the path /.
                    Message message = new Message();
                    message.what = 4;
                    message.obj = "/";
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 初始化各SDK并记录已初始化
     * @param isFirstInit 为true且SFYYSD为1时初始化极光推送
     */
    private void initSdkData(Boolean isFirstInit){
        // Called from onCreate with false and from Native_Agreement with true. JPush starts only
        // for true with SFYYSD 1. Every call creates the WeChat API again and registers wxReceiver
        // again.
        String sfyys = SharedPreferencesUtils.get(PropertiesUtil.SFYYSD);
        regToWx();
        if (isFirstInit && "1".equals(sfyys)) {
            JCollectionAuth.setAuth(getApplicationContext(),true);
            // jiguang 推送
            JPushInterface.init(getApplicationContext());
        }
        // Records privacy consent for the map and location SDKs.
        MapsInitializer.updatePrivacyShow(getApplicationContext(), true, true);
        MapsInitializer.updatePrivacyAgree(getApplicationContext(), true);
        LocationClient.setAgreePrivacy(true);
        // INITFLAG 1 makes onCreate run this setup at once on later starts.
        SharedPreferencesUtils.put(PropertiesUtil.INITFLAG,"1");//标记已执行过初始化
    }
    private void registerJpushId() {
        // A blank id sends nothing here; pushHelperLoadingFisnish sends the stored id once one
        // exists.
        String rid = JPushInterface.getRegistrationID(this.getApplicationContext());
        LogUtils.e("rid===========" + rid);
        //设置tag
        String compid = SharedPreferencesUtils.get(PropertiesUtil.COMPID);
        setTag(compid);
        //存rid，并回传给h5
        if(StringUtils.isNotBlank(rid)) {
            // Stored and sent with the ADM_ prefix: abc becomes ADM_abc.
            rid = "ADM_" + rid;
            SharedPreferencesUtils.put(PropertiesUtil.JPUSH_RID, rid);
            String finalRid = rid;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String sendStr = "javascript:registIDReceiveSuccess('" + finalRid + "')";
                    loadUrl(sendStr);
                }
            });
        }

    }

    @Override
    protected CordovaWebView makeWebView() {
        // Wraps the SystemWebView from the layout instead of letting Cordova create one, which is
        // why onCreate sets the content view before super.init.
        SystemWebView webView = findViewById(R.id.cordovaWebView);
        return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
    }

    @Override
    protected void createViews() {
        // Overrides Cordova's createViews, so no content view is set here; it only applies the
        // BackgroundColor preference when present and gives the web view touch focus.
        if ( preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);
        }
        appView.getView().requestFocusFromTouch();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each step looks in the new intent for its own data: the payment return scheme, jump
        // extras, a JPush message, then a Lark SSO result.
        alipayHandleData(intent);
        initJumpData(intent);
        //支持极光点击消息
        initJpushData(intent);
        LarkSSO.inst().parseIntent(this, intent);
    }

    /**
     * Uses the intent data uri, or the JMessageExtra extra when that is empty. The text must be
     * JSON whose n_extras is itself JSON text holding bclr; any failure is swallowed.
     */
    private void initJpushData(Intent intent) {
        //jiguang 推送
        String data = null;
        //获取推送携带的数据
        if (intent != null && intent.getData() != null) {
            data = intent.getData().toString();
        }
        if (intent != null && TextUtils.isEmpty(data) && intent.getExtras() != null) {
            Bundle mBundle =  intent.getExtras();
            data = mBundle.getString("JMessageExtra");
        }
        LogUtils.e("极光点击消息：1" + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {

            JSONObject jsonObject = new JSONObject(data);
            String n_extras = jsonObject.optString("n_extras");
            JSONObject extrasJson = new JSONObject(n_extras);
            String bclr = extrasJson.getString("bclr");

            LogUtils.e("极光点击消息：2" + bclr);
            //存储数据用于未初始化直接打开app
            SharedPreferencesUtils.put(PropertiesUtil.JPUSH_DATA, bclr);
            // 转义后再拼入js，防止注入
            final String safeBclr = bclr.replace("\\", "\\\\").replace("'", "\\'");
            // The value stays in JPUSH_DATA until the page has been called, so
            // pushHelperLoadingFisnish can replay it if the page was not ready.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String sendStr = "javascript:sendMessageContent('" + safeBclr + "')";
                    ((MainActivity) CacheData.context).loadUrl(sendStr);
                    String sendFunction = "javascript:openMessage('')";
                    ((MainActivity) CacheData.context).loadUrl(sendFunction);
                    //使用完数据后清除
                    SharedPreferencesUtils.set(PropertiesUtil.JPUSH_DATA, "");
                }
            });
        } catch (Exception e) {
        }
    }

    private void alipayHandleData(Intent intent) {
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                // Only uris with this app's scheme count as payment returns; the raw query goes to
                // the page.
                if ("cn.fenritor.vetechvip".equals(data.getScheme())) {
                    String query = data.getQuery();
                    Log.i(TAG, "query:" + query);
                    alipayCallbak(query);
                }
            }
        }
    }

    /**
     * A null query becomes the text null inside the quotes, so the page receives
     * alipayCardsCallBack('null').
     */
    private void alipayCallbak(String str) {
        // 转义后再拼入js，防止注入
        final String safeStr = str == null ? null : str.replace("\\", "\\\\").replace("'", "\\'");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String sendStr = "javascript:alipayCardsCallBack('" + safeStr + "')";
                loadUrl(sendStr);
            }
        });
    }


    /**
     * Only for one tenant id. The stored jump url is cleared first, so an intent without
     * credentials leaves nothing pending; setIntent makes later getIntent calls see this intent.
     */
    private void initJumpData(Intent intent) {
        String compId = SharedPreferencesUtils.get(PropertiesUtil.COMPID);
        if("DOOSAN".equals(compId)) {
            CacheData.getInstance().doosanUrl = "";
            setIntent(intent);
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                // No extras or a blank username returns early with no url pending.
                if (bundle == null) {
                    return;
                }
                String username = bundle.getString("username");
                if (StringUtils.isBlank(username)) {
                    return;
                }
                String password = bundle.getString("password");
                String ddbh;
                String rwid;
                String skipType;
                String isbpm;
                ddbh = bundle.getString("ddbh");
                rwid = bundle.getString("rwid");
                skipType = bundle.getString("skipType");
                isbpm = bundle.getString("isbpm");
                if (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password)) {
                    // Both username and password are required; newlines are removed and each value
                    // is Uri-encoded, so a b becomes a%20b.
                    username = username.replace("\n", "");
                    password = password.replace("\n", "");
                    StringBuilder stringBuffer = new StringBuilder();
                    stringBuffer.append("username=").append(Uri.encode(username)).append("&password=").append(Uri.encode(password));
                    // ddbh, rwid, skipType and isbpm are each appended the same way when
                    // non-blank.
                    if (StringUtils.isNotBlank(ddbh)) {
                        ddbh = ddbh.replace("\n", "");
                        stringBuffer.append("&ddbh=").append(Uri.encode(ddbh));
                    }
                    if (StringUtils.isNotBlank(rwid)) {
                        rwid = rwid.replace("\n", "");
                        stringBuffer.append("&rwid=").append(Uri.encode(rwid));
                    }
                    if (StringUtils.isNotBlank(skipType)) {
                        skipType = skipType.replace("\n", "");
                        stringBuffer.append("&skipType=").append(Uri.encode(skipType));
                    }
                    if (StringUtils.isNotBlank(isbpm)) {
                        isbpm = isbpm.replace("\n", "");
                        stringBuffer.append("&isbpm=").append(Uri.encode(isbpm));
                    }

                    long timestamp = System.currentTimeMillis();

                    String accesskey = "YOUR_ACCESS_KEY";
                    // sign is the MD5 digest of the access key followed by the same millisecond
                    // timestamp that goes into the url.
                    String sign = MD5.getMessageDigest((accesskey + timestamp).getBytes());
                    String namespace = SharedPreferencesUtils.get(PropertiesUtil.NAMESPACE);
                    // fcapp in the namespace becomes fcopen, giving
                    // namespace/fcsso?sign=…&timestamp=…&username=…&password=… followed by the
                    // optional fields.
                    if (StringUtils.isNotBlank(namespace)) {
                        namespace = namespace.replace("fcapp", "fcopen");
                    }
                    String url = namespace + "/fcsso?sign=" + sign + "&timestamp=" + timestamp + "&" + stringBuffer.toString();
                    CacheData.getInstance().doosanUrl = url;
                    // If the page has already reported ready, the url loads now; otherwise
                    // ADLoadingFisnish loads it when the page is ready.
                    if (CacheData.getInstance().h5IsAlready) {
                        // url含账号密码，不写入日志
                        Log.e("partner", "===================合作方url加载====================");
                        ((MainActivity) CacheData.context).loadUrl(url);
                    }
                }
            }
        }
    }

    /**
     * Maps the page's outputType number: 0 is FILE_URI, 1 is BASE64_STRING, and any other number
     * makes fromValue throw IllegalArgumentException.
     */
    public enum OutputType {
        // 0 | 1
        FILE_URI(0), BASE64_STRING(1);

        int value;

        OutputType(int value) {
            this.value = value;
        }

        public static OutputType fromValue(int value) {
            for (OutputType type : OutputType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Invalid enum value specified");
        }
    }

    private void regToWx() {
        // Creates the WeChat API with signature checking on and registers the app id; wxReceiver
        // repeats the registration when WeChat asks for a refresh.
        wxShareApi = WXAPIFactory.createWXAPI(this, SharedPreferencesUtils.get("WX_APP_ID"), true);
        wxShareApi.registerApp(SharedPreferencesUtils.get("WX_APP_ID"));
        registerReceiver(wxReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        LogUtils.e("weixin注册初始化===========" + SharedPreferencesUtils.get("WX_APP_ID"));
    }

    private void openThirdUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            String scheme = intent.getScheme();
            // Only launches through the commonvefcapp scheme build the redirect. scene, type and
            // fcsessckid are encoded, and one that is absent is appended as the text null; the
            // namespace loses the slash after fcapp.
            if ("commonvefcapp".equals(scheme)) {
                String url = SharedPreferencesUtils.get(PropertiesUtil.NAMESPACE);
                StringBuilder stringBuilder = new StringBuilder();
                url = StringUtils.isNotBlank(url) ? url.replace("fcapp/", "fcapp") : url;
                Uri data = intent.getData();
                String scene = data.getQueryParameter("scene");
                String type = data.getQueryParameter("type");
                String fcsessckid = data.getQueryParameter("fcsessckid");
                stringBuilder.append(url).append("/redirectOrder?scene=").append(Uri.encode(scene)).append("&type=").append(Uri.encode(type)).append("&fcsessckid=").append(Uri.encode(fcsessckid));
                final String redirectUrl = stringBuilder.toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl(redirectUrl);
                    }
                });
            }
        }
    }


    public void ADLoadingFisnish() {
        // Runs its jump once per instance: onCreate leaves h5IsAlready false, the first call sets
        // it, and later calls return at once. A blank stored url loads nothing.
        if (CacheData.getInstance().h5IsAlready) {
            return;
        } else {
            CacheData.getInstance().h5IsAlready = true;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String doosanUrl = CacheData.getInstance().doosanUrl;
                if (StringUtils.isNotBlank(doosanUrl)) {
                    ((MainActivity) CacheData.context).loadUrl(doosanUrl);
                }
            }
        });

    }

    //跳转到应用商店或打开斗掌天下
    private void jumpToThirdApp(String temp, CallbackContext callbackContext) {
        // scene toAppMarket opens a store page for this package, naming a specific store for the
        // two brand strings listed; any other scene launches a partner app for one tenant id only,
        // or shows a toast when it is not installed.
        try {
            JSONObject json = new JSONObject(temp);
            String json_type = json.getString("scene");
            if (("toAppMarket").equals(json_type)) {
                String brand = Build.BRAND;
                if (("XIAOMI").equals(brand.toUpperCase())
                        || ("REDMI").equals(brand.toUpperCase())) {
                    Util.toMarket(MainActivity.this, this.getPackageName(), "com.xiaomi.market");
                } else {
                    Util.toMarket(MainActivity.this, this.getPackageName(), null);
                }
            } else {
                if ("DOOSAN".equals(SharedPreferencesUtils.get(PropertiesUtil.COMPID))) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.doosan.elight");
                    if (intent == null) {
                        Toast.makeText(MainActivity.this, "未安装斗掌天下", Toast.LENGTH_LONG).show();
                    } else {
                        startActivity(intent);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    private String getMapToString(Map<String, String> map) {

        Set<String> set = map.keySet();
        String[] array = set.toArray(new String[set.size()]);
        // 字符串排序
        Arrays.sort(array);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < array.length; i++) {

            if (map.get(array[i]).trim().length() > 0) {

                sb.append(array[i]).append("=").append(map.get(array[i]).trim());
            }
            if (i != array.length - 1) {
                sb.append("&");
            }
        }
        return sb.toString();
    }

    /**
     * jpush加载完成
     */
    public void pushHelperLoadingFisnish() {

        // The page calls this once it has loaded, so what it may have missed is replayed: the
        // stored JPush id, a pending push message (escaped, then opened and cleared), and for one
        // tenant the one-time jump.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String jPushRid = SharedPreferencesUtils.get(PropertiesUtil.JPUSH_RID);
                if (StringUtils.isNotBlank(jPushRid)) {
                    String json = "javascript:registIDReceiveSuccess('%s')";
                    json = String.format(json, jPushRid);
                    loadUrl(json);
                }
                String jPushExtra = SharedPreferencesUtils.get(PropertiesUtil.JPUSH_DATA);
                if (StringUtils.isNotBlank(jPushExtra)) {
                    String json = "javascript:sendMessageContent('%s')";
                    json = String.format(json, jPushExtra.replace("\\", "\\\\").replace("'", "\\'"));
                    ((MainActivity) CacheData.context).loadUrl(json);
                    ((MainActivity) CacheData.context).loadUrl("javascript:openMessage('')");
                    SharedPreferencesUtils.set(PropertiesUtil.JPUSH_DATA, "");
                }

                if ("DOOSAN".equals(SharedPreferencesUtils.get(PropertiesUtil.COMPID))) {
                    ADLoadingFisnish();
                }
            }
        });

    }

    /**
     * 角标
     */

    public void pushHelperSetBadge(String param) {
        // wdNum sets the badge count; without it the count is 0, which clears the badge.
        // Unparseable text is ignored.
        try {
            JSONObject jsonObject = new JSONObject(param);
            int size = 0;
            if (param.contains("wdNum")) {
                size = jsonObject.getInt("wdNum");
            }
            // The result is ignored; setHuaweiBadge returns false when no launcher activity is
            // found or the provider call fails.
            setHuaweiBadge(size, MainActivity.this);
        } catch (JSONException e) {
        }

    }
    /**
     * bundle 转换成字符串
     * @param bundle
     * @return
     */
    private static String bundleToString(Bundle bundle) {
        // Debug text for a result bundle, one key=>value line per entry; a null bundle gives the
        // text null.
        if (bundle == null) {
            return "null";
        }

        StringBuilder sb = new StringBuilder();
        String key = null;
        Object object = null;

        for(Iterator iter = bundle.keySet().iterator(); iter.hasNext();) {
            key = (String) iter.next();
            object = bundle.get(key);
            sb.append(key).append("=>").append(object).append("\n");
        }
        return sb.toString();
    }

    /**
     * 支付宝企业支付：申请权限后发起授权
     * @param
     **/
    private void requestPermission(String appId, CallbackContext callbackContext) {
        CacheData.getInstance().callbackContext = callbackContext;
        CacheData.getInstance().data = appId;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                ) {
            aliCompaneyPay(appId, callbackContext);

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * 支付宝企业支付授权
     *
     * @param appId
     * @param callbackContext
     */
    private void aliCompaneyPay(String appId, CallbackContext callbackContext) {
        // The appId value goes into the auth url as given, and the bridge passes its whole payload
        // text here. The result comes back through openAuthCallback; exceptions are swallowed with
        // no answer.
        try {
            CacheData.getInstance().callbackContext = callbackContext;
            Map<String, String> bizParams = new HashMap<>();
            bizParams.put("url", "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=" + appId + "&scope=auth_user&state=init");
            new OpenAuthTask(MainActivity.this).execute("alicompaneypay", OpenAuthTask.BizType.AccountAuth, bizParams, openAuthCallback, true);

        } catch (Exception e) {

        }
    }


    /**
     * 选择照片，结果在onActivityResult中回调
     *
     * @param param
     * @param callbackContext
     */
    public void photoPicker(String param, CallbackContext callbackContext) {
        // Keeps the callback and the raw request in CacheData for onActivityResult. maxCount is
        // read as text and parsed, so a non-number throws and is only logged.
        try {
            CacheData.getInstance().callbackContext = callbackContext;
            CacheData.getInstance().data = param;
            JSONObject jsonObject = new JSONObject(param);
            int maxCount = Integer.parseInt(jsonObject.getString("maxCount"));   // 最大可选照片张数
            String[] PERMISSIONS_STORAGE = { // 读写权限
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

            // With both storage grants the picker opens with request code 100; otherwise both
            // permissions are requested under CAMERA_ACCESS_READ_WRITE, and
            // onRequestPermissionsResult first offers that result to permissionHelper.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                ArrayList<String> selectedPhotos = new ArrayList<>();
                PhotoPicker.builder()
                        .setPhotoCount(maxCount)
                        .setGridColumnCount(3)
                        .setShowGif(false)
                        .setShowCamera(true)
                        .setSelected(selectedPhotos)
                        .start(this, 100);
            } else {
                // 多个权限一起申请
                ActivityCompat.requestPermissions((Activity) CacheData.context, PERMISSIONS_STORAGE, CAMERA_ACCESS_READ_WRITE);
            }
        } catch (Exception e) {
            Logger.e(TAG, "报错了============================" + e);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Branches are tried in order and only the first match runs. The payType 3 test looks at
        // neither requestCode nor resultCode, so while CacheData.payType is 3 it also takes later
        // results carrying an intent that would reach the navigation and camera checks.
        if (requestCode == BoardScanner_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String resultData = intent.getStringExtra("resultData");
            CacheData.getInstance().callbackContext.success(resultData);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 100) {

            // Photo picker result, request code 100. The reply is a JSON array holding one base64
            // string, without line breaks, per selected file.
            if (intent != null) {
                try {
                    CallbackContext callbackContext = CacheData.getInstance().callbackContext;
                    String param = CacheData.getInstance().data;
                    JSONObject jsonObject = new JSONObject(param);
                    int quality = 100;   // default
                    int targetWidth = -1; // default to keep aspect ratio and use targetHeight
                    int targetHeight = -1; // default to keep aspect ratio and use targetWidth
                    int imageSize = -1;
                    OutputType outputType = OutputType.BASE64_STRING;
                    if (jsonObject.has("quality")) {
                        quality = Integer.parseInt(jsonObject.getString("quality"));
                    }
                    if (jsonObject.has("width")) {
                        targetWidth = Integer.parseInt(jsonObject.getString("width"));
                    }
                    if (jsonObject.has("height")) {
                        targetHeight = Integer.parseInt(jsonObject.getString("height"));
                    }
                    if (jsonObject.has("outputType")) {
                        outputType = OutputType.fromValue(Integer.parseInt(jsonObject.getString("outputType")));
                    }
                    if (jsonObject.has("imgsize")) {
                        imageSize = Integer.parseInt(jsonObject.getString("imgsize"));
                    }

                    ArrayList<String> photos = intent.getStringArrayListExtra("SELECTED_PHOTOS");
                    ArrayList mList = new ArrayList<String>();
                    for (int i = 0; i < photos.size(); i++) {
                        Logger.e(TAG, "====================================================" + photos.get(i));
                        // Empty paths are skipped, and a file that can't be read is skipped too,
                        // so the array can be shorter than the selection.
                        if (TextUtils.isEmpty(photos.get(i))) {
                            continue;
                        }
                        String base64Str = "";
                        try (FileInputStream fis = new FileInputStream(photos.get(i))) {
                            // available() sizes the buffer and the whole file is read into memory;
                            // running out of memory is caught below with a toast and no answer.
                            byte[] buffer = new byte[fis.available()];
                            fis.read(buffer);
                            base64Str = Base64.encodeToString(buffer, Base64.NO_WRAP);
                            mList.add(base64Str);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    JSONArray array = new JSONArray(mList);
                    callbackContext.success(array.toString());
                } catch (Exception e) {
                    Logger.e(TAG, "报错了============================" + e);
                }catch (OutOfMemoryError e){
                    Toast.makeText(this,"您选择的图片过多，请重新选择！",Toast.LENGTH_SHORT).show();
                    Logger.e(TAG, "报错了============================" + e);
                }
            }
        } else if ("3".equals(CacheData.getInstance().payType) && intent != null) {
            // UnionPay result: pay_result from the extras is sent as payResultCode, with payType 3
            // and an empty payResult.
            Bundle extras = intent.getExtras();
            String payResultCode = extras.getString("pay_result");
            PayResultInfo payResultInfo = new PayResultInfo();
            payResultInfo.setPayType("3");
            payResultInfo.setPayResult("");
            payResultInfo.setPayResultCode(payResultCode);
            String data = SimpleJsonUtils.toJson(payResultInfo);
            Log.d("银联支付回调数据:", data);
            CacheData.getInstance().callbackContext.success(data);

        } else if (resultCode == Activity.RESULT_OK && requestCode == Navi_REQUEST_CODE) {
            // Navigation finished: only the driven length goes to the page's navigationEndRefresh.
            int allLength = intent.getExtras().getInt("allLength");// 总长度
            int drivedRealLength = intent.getExtras().getInt("drivedRealLength");// 已行驶长度
            loadUrl("javascript:navigationEndRefresh('" + drivedRealLength + "')");
        } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) { // 拍照
            // With EXTRA_OUTPUT the camera writes the file and returns no intent, so the photo is
            // read from takePhotoPath and compressed on a new thread; otherwise the camera returns
            // a small bitmap in the data extra, sent as base64 PNG.
            if (intent == null && StringUtils.isNotBlank(takePhotoPath)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String s = BitmapUtils.Bitmap2StrByBase64(takePhotoPath, 100, 2048);
                            CacheData.getInstance().callbackContext.success(s);
                        } catch (Exception e) {
                            CacheData.getInstance().callbackContext.error("Error compressing image.");
                        }
                    }
                }).start();
            } else {
                Bitmap bitmap = null;
                bitmap = (Bitmap) intent.getExtras().get("data");
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                try {
                    if (bitmap.compress(compressFormat, 100, output)) {
                        byte[] bytes = Base64.encode(output.toByteArray(), Base64.NO_WRAP);
                        CacheData.getInstance().callbackContext.success(new String(bytes));
                    }
                } catch (Exception e) {
                    CacheData.getInstance().callbackContext.error("Error compressing image.");
                }
            }
        }
        // The result also goes to the QQ SDK once qqShare has created it, then to Cordova, then to
        // Lark SSO.
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
        LarkSSO.inst().parseIntent(this, intent);
    }

    /**
     * 微信授权码获取及卡包发票选择
     *
     * @param temp
     * @param callbackContext
     */
    public void wxInvocie(String temp, CallbackContext callbackContext) {
        // Uses its own WeChat API instance rather than wxShareApi. Responses come back outside
        // this method to the callback stored in CacheData.
        CacheData.getInstance().callbackContext = callbackContext;
        IWXAPI wxShareApi = WXAPIFactory.createWXAPI(this, SharedPreferencesUtils.get("WX_APP_ID"));
        wxShareApi.registerApp(SharedPreferencesUtils.get("WX_APP_ID"));
        try {
            JSONObject jsonObject = new JSONObject(temp);
            if (temp.contains("type")) {   //获取wxauthtoken
                String type = jsonObject.getString("type");
                // Only type getWxAuthCode starts a login request, with scope snsapi_userinfo and a
                // fixed state; any other type does nothing.
                if ("getWxAuthCode".equals(type)) {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    wxShareApi.sendReq(req);
                }
            } else if (temp.contains("appid")) {
                // With appid present, opens the WeChat card package to pick invoices, using the
                // server's signature, nonce and timestamp; SHA1 is the declared signature type and
                // several invoices may be picked.
                String wxAppId = jsonObject.getString("appid");
                String wxSignature = jsonObject.getString("signature");
                String wxNoncestr = jsonObject.getString("noncestr");
                String wxTimestamp = jsonObject.getString("timestamp");
                // 创建 ChooseCardFromWXCardPackage.Req 对象
                ChooseCardFromWXCardPackage.Req chooseCard = new ChooseCardFromWXCardPackage.Req();

                chooseCard.appId = wxAppId;
                // 卡券类型：发票
                chooseCard.cardType = "INVOICE";
                // 服务器获取到的签名
                chooseCard.cardSign = wxSignature;
                // 随机字符串
                chooseCard.nonceStr = wxNoncestr;
                //时间戳
                chooseCard.timeStamp = wxTimestamp;
                // 签名算法
                chooseCard.signType = "SHA1";
                // 允许多选
                chooseCard.canMultiSelect = "1";
                //拉起微信卡包界面
                if (chooseCard.checkArgs()) {
                    // checkArgs rejects an incomplete request, and then nothing is sent and no
                    // answer is given.
                    wxShareApi.sendReq(chooseCard);
                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * weixinwork分享
     *
     * @param temp
     * @param callbackContext
     */
    private void wxWorkShare(String temp, CallbackContext callbackContext) {
        try {
            // type 2 shares a picture; any other type, or none, shares a web page.
            if (temp.contains("type")) {
                JSONObject jsonObject = new JSONObject(temp);
                String type = jsonObject.getString("type");
                if ("2".equals(type)) {   // 分享图片
                    wxWorkShareForPicture(temp, callbackContext);
                } else { //分享网页
                    wxWorkShareForWebPage(temp, callbackContext);
                }
            } else { //分享网页
                wxWorkShareForWebPage(temp, callbackContext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * weixinwork分享网页
     *
     * @param temp
     * @param callbackContext
     */
    public void wxWorkShareForWebPage(String temp, CallbackContext callbackContext) {
        String wxWorkAppId = SharedPreferencesUtils.get(PropertiesUtil.WXWORKAPPID);
        String wxWorkAgentId = SharedPreferencesUtils.get(PropertiesUtil.WXWORKAGENTID);
        String wxWorkSchema = SharedPreferencesUtils.get(PropertiesUtil.WXWORKSCHEMA);
        IWWAPI wwapi = WWAPIFactory.createWWAPI(this);
        wwapi.registerApp(wxWorkSchema);
        int stringRes = getApplicationInfo().labelRes;
        // Sends only when title, description and webpageUrl all occur in the text; thumb is
        // optional and empty when absent.
        if (temp.contains("title") && temp.contains("description") && temp.contains("webpageUrl")) {
            try {
                JSONObject jsonObject = new JSONObject(temp);
                String title = jsonObject.getString("title");
                String description = jsonObject.getString("description");
                String webpageUrl = jsonObject.getString("webpageUrl");
                String thumb = jsonObject.optString("thumb");
                WWMediaLink webPageObj = new WWMediaLink();
                webPageObj.title = title;
                webPageObj.thumbUrl = thumb;// 消息缩略图地址
                webPageObj.webpageUrl = webpageUrl;// 消息页面地址
                webPageObj.description = description;// 网页描述信息
                webPageObj.appName = getString(stringRes);
                webPageObj.appPkg = getPackageName();
                webPageObj.appId = wxWorkAppId;
                webPageObj.agentId = wxWorkAgentId;
                wwapi.sendMessage(webPageObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * weixinwork分享图片
     *
     * @param temp
     * @param callbackContext
     */
    public void wxWorkShareForPicture(String temp, CallbackContext callbackContext) {

        String wxWorkAppId = SharedPreferencesUtils.get(PropertiesUtil.WXWORKAPPID);
        String wxWorkAgentId = SharedPreferencesUtils.get(PropertiesUtil.WXWORKAGENTID);
        String wxWorkSchema = SharedPreferencesUtils.get(PropertiesUtil.WXWORKSCHEMA);
        // imageBase64 is written to a file on a new thread and shared through handler code 5;
        // webpageUrl loads the image here and sends it as a bitmap.
        if (temp.contains("imageBase64")) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(temp);
                        String imageBase64 = jsonObject.getString("imageBase64");
                        // Named by the current milliseconds: .jpg when the data has a jpeg or jpg
                        // data-uri prefix, .png otherwise.
                        String picName = System.currentTimeMillis() + ".png";
                        if (imageBase64.contains("data:image/jpeg;base64,") || imageBase64.contains("data:image/jpg;base64,")) {
                            picName = System.currentTimeMillis() + ".jpg";
                        }
                        String path = Util.getSDPath(MainActivity.this);
                        Util.base64ToFile(MainActivity.this, imageBase64, picName, path);
                        Message message = Message.obtain();
                        message.what = 5;
                        Bundle bundle = new Bundle();
                        bundle.putString("path", path);
                        bundle.putString("name", picName);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        LogUtils.e("weixinwork分享报错==========="+e1);
                    }
                }
            }).start();
        } else if (temp.contains("webpageUrl")) {
            IWWAPI wwapi = WWAPIFactory.createWWAPI(this);
            wwapi.registerApp(wxWorkSchema);
            int stringRes = getApplicationInfo().labelRes;
            try {
                JSONObject jsonObject = new JSONObject(temp);
                String description = "";
                if (temp.contains("description")) {
                    description = jsonObject.getString("description");
                }
                String webpageUrl = jsonObject.getString("webpageUrl");
                // The bitmap is fetched on the calling thread, and the description becomes the
                // shared file name.
                Bitmap bitmap = Util.GetLocalOrNetBitmap(webpageUrl);
                WWMediaImage imageObj = new WWMediaImage(bitmap);
                imageObj.fileName = description;
                imageObj.appPkg = getPackageName(); // 本应用包名

                imageObj.appName = getString(stringRes);

                imageObj.appId = wxWorkAppId;

                imageObj.agentId = wxWorkAgentId;

                wwapi.sendMessage(imageObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

        }

        protected void doComplete(JSONObject values) {
        }


        @Override
        public void onError(UiError error) {

        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWarning(int code) {

        }

    }

    private void wxShareNwe(String pRequest, final CallbackContext callbackContext) {
        // A blank WeChat app id stops every share with a toast.
        if (StringUtils.isBlank(SharedPreferencesUtils.get("WX_APP_ID"))) {
            Toast.makeText(MainActivity.this, "微信AppID不能为空！", Toast.LENGTH_LONG).show();
        } else {
            try {
                if (pRequest.contains("type")) {
                    String type = new JSONObject(pRequest).getString("type");
                    // type 2 shares a picture; anything else, or no type, shares a web page.
                    if ("2".equals(type)) {
                        wxShareForPicture(pRequest, callbackContext);
                    } else {
                        wxShareForWebpage(pRequest, callbackContext);
                    }
                } else {
                    wxShareForWebpage(pRequest, callbackContext);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void wxShareForWebpage(String pRequest, final CallbackContext callbackContext) {
        try {
            // All three words must occur in the text; otherwise nothing is sent or logged.
            if (pRequest.contains("title") && pRequest.contains("description") && pRequest.contains("webpageUrl")) {
                LogUtils.e("weixin分享开始===========");
                WXWebpageObject webpage = new WXWebpageObject();
                JSONObject jsonObject = new JSONObject(pRequest);
                String xiaoXiTongZhiTONGZHI = jsonObject.getString("title");
                String wenBenDeShuMing = jsonObject.getString("description");
                String fenXiangDeTpImageUrl = jsonObject.getString("webpageUrl");
                // "thumb" is not part of the key check above; a request without it has no thumbnail.
                String img = jsonObject.optString("thumb");
                webpage.webpageUrl = fenXiangDeTpImageUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = xiaoXiTongZhiTONGZHI;
                msg.description = wenBenDeShuMing;
                if (StringUtils.isNotBlank(img)) {
                    // The thumbnail is fetched from the thumb url with a plain stream on the
                    // calling thread.
                    try (InputStream in = new URL(img).openStream()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // The downloaded image is scaled to 120x150 for the thumbnail, then
                        // recycled. A failed download or content that is no image (decoded as
                        // null) only skips the thumbnail, and the share is still sent.
                        if (bitmap != null) {
                            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 120, 150, true);
                            bitmap.recycle();
                            msg.thumbData = Util.bmpToByteArray(thumb, true);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                LogUtils.e("weixin分享结束===========");
                wxShareApi.sendReq(req);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("weixin分享报错===========" + e);
        }
    }

    /**
     * True when the installed WeChat reports an API level at or above the threshold; the image
     * share uses it to decide whether a content URI can be passed.
     */
    public boolean checkVersionValid(Context mContext) {
        int apiValue = wxShareApi.getWXAppSupportAPI();
        return apiValue >= 654314752;
    }

    /**
     * Android N is where this class switches from plain file paths to FileProvider URIs.
     */
    public boolean checkAndroidNotBelowN() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a FileProvider URI whose authority is the package name, with read and write granted
     * to the WeChat package, or null when the file is null or does not exist.
     */
    public String getFileUri(final Context mContext, File mFile) {
        if (mFile != null && mFile.exists()) {
            Uri fileUri = FileProvider.getUriForFile(mContext, AppInfoUtils.getAppInfo().getPackageName(), mFile);
            mContext.grantUriPermission("com.tencent.mm", fileUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return fileUri.toString();
        }
        return null;
    }

    private void wxShareForPicture(String pRequest, final CallbackContext callbackContext) {
        try {
            JSONObject jsonObject = new JSONObject(pRequest);
            // shareTo 1 targets the timeline, 2 favorites and anything else the chat session. It
            // applies to the webpageUrl branch; the base64 branch goes through handler code 0,
            // which always uses the session.
            int shareTo = SendMessageToWX.Req.WXSceneSession;
            if (pRequest.contains("shareTo")) {//分享到意思是到朋友还是朋友圈
                String shareToStr = jsonObject.getString("shareTo");
                if ("1".equals(shareToStr)) {
                    shareTo = SendMessageToWX.Req.WXSceneTimeline;
                } else if ("2".equals(shareToStr)) {
                    shareTo = SendMessageToWX.Req.WXSceneFavorite;
                }
            }

            if (pRequest.contains("imageBase64")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String imageBase64 = jsonObject.getString("imageBase64");
                            // A millisecond name keeps files from overwriting each other; .jpg for
                            // a jpeg or jpg data-uri prefix, .png otherwise.
                            String name = System.currentTimeMillis() + ".png";//为了文件不被覆盖，最后创建的文件名加上时间戳
                            if (imageBase64.contains("data:image/jpeg;base64,") || imageBase64.contains("data:image/jpg;base64,")) {
                                name = System.currentTimeMillis() + ".jpg";
                            }

                            String fileUrl = Util.getSDPath(MainActivity.this);
                            Util.base64ToFile(MainActivity.this, imageBase64, name, fileUrl);

                            Message message = new Message();
                            message.what = 0;
                            message.obj = fileUrl + "/" + name;
                            handler.sendMessage(message);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtils.e("weixin分享报错===========" + e);
                        }

                    }
                }).start();
            } else if (pRequest.contains("webpageUrl")) {
                String picStr = null;

                picStr = jsonObject.getString("webpageUrl");

                //不同于分享链接。分享图片 的缩略图和原图是同一图片
                Bitmap bmp = Util.GetLocalOrNetBitmap(picStr);
                //创建WX图片对象，参数为图片的bitmap对象
                WXImageObject imgObj = new WXImageObject(bmp);
                //创建消息对象
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                //设置缩略图
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 80, 80, true);
                // The 80x80 thumbnail is made before the full bitmap is recycled.
                bmp.recycle();

                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                //创建请求对象
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                //唯一标识
                req.transaction = buildTransaction("img");
                //设置消息对象
                req.message = msg;
                //设置发送到会话（朋友）、朋友圈、收藏。默认为会话
                req.scene = shareTo;

                //发送请求
                wxShareApi.sendReq(req);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("weixin分享报错===========" + e);
        }
    }


    public void wxShare(String pRequest, final CallbackContext callbackContext) {
        IWXAPI wxShareApi = WXAPIFactory.createWXAPI(MainActivity.this,
                SharedPreferencesUtils.get("WX_APP_ID"), false);
        if (pRequest.contains("title") && pRequest.contains("description") && pRequest.contains("webpageUrl")) {
            try {
                WXWebpageObject webpage = new WXWebpageObject();
                JSONObject jsonObject = new JSONObject(pRequest);
                String xiaoXiTongZhiTONGZHI = jsonObject.getString("title");
                String wenBenDeShuMing = jsonObject.getString("description");
                String fenXiangDeTpImageUrl = jsonObject.getString("webpageUrl");
                webpage.webpageUrl = fenXiangDeTpImageUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = xiaoXiTongZhiTONGZHI;
                msg.description = wenBenDeShuMing;

                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
                msg.thumbData = Util.bmpToByteArray(bmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                wxShareApi.sendReq(req);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void dingdingShare(String pRequest, final CallbackContext callbackContext) {
        try {
            // type 2 shares an image url; anything else, or no type, shares a web page.
            if (pRequest.contains("type")) {
                String type = new JSONObject(pRequest).getString("type");
                if ("2".equals(type)) {
                    dingdingShareForPicture(pRequest, callbackContext);
                } else {
                    dingdingShareForWebpage(pRequest, callbackContext);
                }
            } else {
                dingdingShareForWebpage(pRequest, callbackContext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void dingdingShareForWebpage(String pRequest, final CallbackContext callbackContext) {
        IDDShareApi mIDDShareApi = DDShareApiFactory.createDDShareApi(MainActivity.this,
                SharedPreferencesUtils.get(PropertiesUtil.DINGDINGAPPKEY), true);
        // Needs title, description and webpageUrl in the text, and thumb as a key as well:
        // getString throws without it, so nothing is sent.
        if (pRequest.contains("title") && pRequest.contains("description") && pRequest.contains("webpageUrl")) {
            try {
                JSONObject jsonObject = new JSONObject(pRequest);
                String xiaoXiTongZhiTONGZHI = jsonObject.getString("title");
                String wenBenDeShuMing = jsonObject.getString("description");
                String fenXiangDeTpImageUrl = jsonObject.getString("webpageUrl");
                String img = jsonObject.getString("thumb");
                // 1. initialize WebpageObject.
                DDWebpageMessage webPageObject = new DDWebpageMessage();
                webPageObject.mUrl = fenXiangDeTpImageUrl;

                // 2. initialize DDMediaMessage parameters.
                DDMediaMessage mediaMessage = new DDMediaMessage();
                mediaMessage.mMediaObject = webPageObject;
                mediaMessage.mTitle = xiaoXiTongZhiTONGZHI;
                mediaMessage.mContent = wenBenDeShuMing;
                mediaMessage.mThumbUrl = img;

                // 3. initialize SendMessageToDDreq.
                SendMessageToDD.Req req = new SendMessageToDD.Req();
                req.mMediaMessage = mediaMessage;

                // 4. invoking the SendMessageToDD api
                mIDDShareApi.sendReq(req);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void dingdingShareForPicture(String pRequest, final CallbackContext callbackContext) {
        IDDShareApi mIDDShareApi = DDShareApiFactory.createDDShareApi(MainActivity.this,
                SharedPreferencesUtils.get(PropertiesUtil.DINGDINGAPPKEY), true);
        // Only the image url is set on the message; no image data is fetched here.
        if (pRequest.contains("webpageUrl")) {
            try {
                JSONObject jsonObject = new JSONObject(pRequest);
                String url = jsonObject.getString("webpageUrl");
                DDImageMessage imageObject = new DDImageMessage();
                imageObject.mImageUrl = url;
                DDMediaMessage mediaMessage = new DDMediaMessage();
                mediaMessage.mMediaObject = imageObject;

                SendMessageToDD.Req req = new SendMessageToDD.Req();
                req.mMediaMessage = mediaMessage;
                mIDDShareApi.sendReq(req);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void qqShare(String pRequest, final CallbackContext callbackContext) {
        String mAppId = SharedPreferencesUtils.get(PropertiesUtil.QQAPPID);
        // The Tencent instance is static and created once with the stored QQ app id;
        // onActivityResult forwards results to it.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(mAppId, this.getApplicationContext(), this.getPackageName());
        }
        // isSupportSSOLogin serves as the check that the QQ client is installed; without it only a
        // toast is shown.
        boolean isInstallQQ = Boolean.valueOf(mTencent.isSupportSSOLogin(this));
        if (isInstallQQ) {
            if (pRequest.contains("title") && pRequest.contains("description") && pRequest.contains("webpageUrl")) {
                try {
                    JSONObject jsonObject = new JSONObject(pRequest);
                    String xiaoXiTongZhiTONGZHI = jsonObject.getString("title");
                    String wenBenDeShuMing = jsonObject.getString("description");
                    String fenXiangDeTpImageUrl = jsonObject.getString("webpageUrl");

                    Bundle bundle = new Bundle();
                    bundle.putInt("req_type", 1);
                    bundle.putString("title", xiaoXiTongZhiTONGZHI);
                    bundle.putString("summary", wenBenDeShuMing);
                    bundle.putString("targetUrl", fenXiangDeTpImageUrl);
                    // req_type 1 is sent with title, summary and target url; BaseUiListener
                    // receives the outcome.
                    mTencent.shareToQQ(MainActivity.this, bundle, new BaseUiListener());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(MainActivity.this, "请检查手机QQ客户端是否安装", Toast.LENGTH_LONG).show();
        }
    }


    public void upionPay(String pRequest, final CallbackContext callbackContext) {
        CacheData.getInstance().callbackContext = callbackContext;
        try {
            JSONObject jsonObject = new JSONObject(pRequest);
            // the payment fields are only read here; no payment is started
            if (pRequest.contains("data")) {
                jsonObject.getString("data");
                if (pRequest.contains("title")) {
                    jsonObject.getString("title");
                }
                if (pRequest.contains("methodType")) {
                    jsonObject.getString("methodType");
                }
                if (pRequest.contains("djdm")) {
                    jsonObject.getString("djdm");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets CacheData.vipMember from the optional member object on every call, then acts on func.
     * An unknown func, or a payload without func, does nothing further.
     */
    private void fingerprintOperation(String pRequest, CallbackContext callbackContext) {
        try {
            Log.e("payreceiver", pRequest);
            JSONObject jsonObject = new JSONObject(pRequest);
            if (pRequest.contains("func")) {
                String func = jsonObject.getString("func");
                LoginResponse loginMember = new LoginResponse();
                JSONObject jsonObjectMember;
                // member is itself JSON text inside the payload; clkid and hyid are copied only
                // when their names occur in it.
                if (pRequest.contains("member")) {
                    String memberStr = jsonObject.getString("member");
                    jsonObjectMember = new JSONObject(memberStr);
                    if (memberStr.contains("clkid")) {
                        loginMember.setClkid(jsonObjectMember.getString("clkid"));
                    }
                    if (memberStr.contains("hyid")) {
                        loginMember.setHyid(jsonObjectMember.getString("hyid"));
                    }
                }
                String isUseMobile = "";

                if (pRequest.contains("isUseMobile")) {
                    isUseMobile = jsonObject.getString("isUseMobile");
                }

                CacheData.getInstance();
                CacheData.vipMember = loginMember;
                if ("CheckSupport".equals(func)) {
                    //检测手机是否启动指纹支付
                    fingerprintUtil = new FingerprintUtil(this);
                    String support = "0";
                    String open = "0";
                    boolean ishard = fingerprintUtil.isHardwareDetected();
                    // support is 1 only with fingerprint hardware, a secure lock screen and an
                    // enrolled finger; open is 1 only when support is 1 and
                    // ZhiwenYzLogic.yzzhiwenischeck() is true. The reply looks like
                    // {"support":"1","open":"0"}.
                    if (ishard && fingerprintUtil.isKeyguardSecure() && fingerprintUtil.isHasEnrolledFingerprints()) {
                        support = "1";
                        if ((ZhiwenYzLogic.getInstance()).yzzhiwenischeck()) {
                            open = "1";
                        }
                    }

                    String result = "{\"support\":\"" + support + "\",\"open\":\"" + open + "\"}";

                    LogUtils.d("检测手机是否开启指纹支付数据回调:", result);
                    callbackContext.success(result);
                } else if ("FingerprintValid".equals(func)) {
                    //指纹登入
                    (ZhiwenYzLogic.getInstance()).openZhiWenpay(func, isUseMobile, this, new ZhiwenYzLogic.ZhiwenPayInter() {
                        // Answers 1 for a successful fingerprint check and 0 otherwise.
                        @Override
                        public void pay(boolean pPaySuccess) {
                            if (pPaySuccess) {
                                callbackContext.success("1");
                            } else {
                                callbackContext.success("0");
                            }

                        }

                        @Override
                        public void excutYzm(String yzm) {
                        }
                    });
                } else if ("FingerprintValid_Pay".equals(func)) {
                    //指纹登入后的支付
                    (ZhiwenYzLogic.getInstance()).openZhiWenpay(func, isUseMobile, this, new ZhiwenYzLogic.ZhiwenPayInter() {
                        @Override
                        public void pay(boolean pPaySuccess) {
                            if (pPaySuccess) {
                                callbackContext.success("1");
                            } else {
                                callbackContext.success("0");
                            }
                        }

                        // The pay variant also forwards the string given to excutYzm as a success
                        // result.
                        @Override
                        public void excutYzm(String yzm) {
                            callbackContext.success(yzm);
                        }
                    });
                } else if ("SaveFingerPrint".equals(func)) {
                    // Adds the member to the stored list unless findLoginMemberFromLoginMemberList
                    // already finds it there; an empty or absent list starts a new one. No answer
                    // is sent.
                    List<LoginResponse> zwLoginMemberList = SharedPreferencesUtils.getObject("ZWKQLOGINLIST", null);
                    if (zwLoginMemberList != null && !zwLoginMemberList.isEmpty()) {
                        LoginResponse isloginMember = (ZhiwenYzLogic.getInstance())
                                .findLoginMemberFromLoginMemberList(zwLoginMemberList, loginMember);
                        if (isloginMember == null) {
                            zwLoginMemberList.add(loginMember);
                            SharedPreferencesUtils.putObject("ZWKQLOGINLIST", zwLoginMemberList);
                        }
                    } else {
                        zwLoginMemberList = new ArrayList<LoginResponse>();
                        zwLoginMemberList.add(loginMember);
                        SharedPreferencesUtils.putObject("ZWKQLOGINLIST", zwLoginMemberList);
                    }
                } else if ("DeleteFingerPrint".equals(func)) {
                    removeLoginMemberFromZwLoginMemberList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps only the last path element, so the result has no folder part: ../x/report gives
     * report, a/.. gives .. which becomes empty, and null stays null. Empty results fail the
     * isNotBlank checks of the callers.
     */
    private static String fileNamePart(String name) {
        if (name == null) {
            return null;
        }
        String part = new File(name).getName();
        return ".".equals(part) || "..".equals(part) ? "" : part;
    }

    /**
     * Removes the stored member matching CacheData.vipMember on both clkid and hyid, treating null
     * and empty as equal: stored clkid empty with hyid 7 matches a member with clkid null and hyid
     * 7. It scans from the end, removes only the first match it meets, saves and returns true; no
     * list, an empty list, no member or no match give false.
     */
    public boolean removeLoginMemberFromZwLoginMemberList() {
        List<LoginResponse> zwLoginMemberList = SharedPreferencesUtils.getObject("ZWKQLOGINLIST", null);
        LoginResponse vipmember = CacheData.vipMember;
        if (zwLoginMemberList != null && !zwLoginMemberList.isEmpty() && vipmember != null) {
            for (int i = zwLoginMemberList.size() - 1; i >= 0; i--) {
                LoginResponse member2 = zwLoginMemberList.get(i);
                String clkid1 = TextUtils.isEmpty(member2.getClkid()) ? "" : member2.getClkid();
                String hyid1 = TextUtils.isEmpty(member2.getHyid()) ? "" : member2.getHyid();
                String clkid2 = TextUtils.isEmpty(vipmember.getClkid()) ? "" : vipmember.getClkid();
                String hyid2 = TextUtils.isEmpty(vipmember.getHyid()) ? "" : vipmember.getHyid();
                if (clkid1.equals(clkid2) && hyid1.equals(hyid2)) {
                    zwLoginMemberList.remove(member2);
                    SharedPreferencesUtils.putObject("ZWKQLOGINLIST", zwLoginMemberList);
                    return true;
                }
            }
        }
        return false;
    }

    public void accessoryLook(String pRequest, final CallbackContext callbackContext) {
        try {
            JSONObject jsonObject = new JSONObject(pRequest);
            // Only the first entry of fjjh is used; an empty array does nothing.
            JSONArray fjjh = jsonObject.getJSONArray("fjjh");
            if (fjjh != null && fjjh.length() > 0) {
                JSONObject jo = (JSONObject) fjjh.get(0);
                String url = jo.getString("tpdz");
                String tplx = jo.getString("fjlx");
                String tpmc = jo.getString("fjmc");
                String oringin = jo.getString("origin");
                // The session cookie for the attachment's origin is kept under COOKIE_KEY before
                // the file request runs.
                String cookieStr = appView.getCookieManager().getCookie(oringin);
                if (StringUtils.isNotBlank(cookieStr)) {
                    String[] split = cookieStr.split(";");
                    for (int i = 0; i < split.length; i++) {
                        String cookie = split[i];
                        if (StringUtils.isNotBlank(cookie) && cookie.contains("FCC_SESSION")) {
                            SharedPreferencesUtils.put("COOKIE_KEY", cookie);
                            break;
                        }
                    }
                }

                // With no type given, the text after the last dot is used, but only when the url
                // splits into more than two parts: x.y/a.pdf gives pdf, while a.pdf splits into
                // two and leaves the type blank, so the request stops.
                if (StringUtils.isBlank(tplx) && StringUtils.isNotBlank(url)) {
                    String[] split = url.split("\\.");
                    if (split.length > 2) {
                        tplx = split[split.length - 1];
                    }
                }
                tplx = fileNamePart(tplx);
                tpmc = fileNamePart(tpmc);
                if (StringUtils.isNotBlank(url) && StringUtils.isNotBlank(tplx) && StringUtils.isNotBlank(tpmc)) {
                    sceneryDetailsPicture = new SceneryDetailsPicture();
                    sceneryDetailsPicture.setTpdz(url);
                    sceneryDetailsPicture.setTplx(tplx);
                    sceneryDetailsPicture.setTpmc(tpmc);
                    // false marks an open request, so filesCallback opens the file rather than
                    // only saving it.
                    sceneryDetailsPicture.setOnlyDownload(false);
                    checkFilesSdCardPermission(filesCallback);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadFile(String pRequest, final CallbackContext callbackContext) {
        // Keeps the callback for the download flow. fileUrl and fileType must occur in the text;
        // fileName is read with getString, so a request without it throws and is only printed.
        CacheData.getInstance().callbackContext = callbackContext;
        try {
            JSONObject jsonObject = new JSONObject(pRequest);

            if (pRequest.contains("fileUrl") && pRequest.contains("fileType")) {
                String fileUrl = jsonObject.getString("fileUrl");
                String fileType = jsonObject.getString("fileType");
                String fileName = jsonObject.getString("fileName");
                String wxxtwymmApi = SharedPreferencesUtils.get(PropertiesUtil.WXXTFWDZ);
                // The cookie host is the stored service address with fcapp removed.
                String oringin = wxxtwymmApi.replace("fcapp", "");
                String wxcookieStr = appView.getCookieManager().getCookie(oringin);
                if (StringUtils.isNotBlank(wxcookieStr)) {
                    String[] split = wxcookieStr.split(";");
                    for (int i = 0; i < split.length; i++) {
                        String cookie = split[i];
                        if (StringUtils.isNotBlank(cookie) && cookie.contains("FCC_SESSION")) {
                            SharedPreferencesUtils.put("COOKIE_KEY", cookie);
                            break;
                        }
                    }
                }
                if (StringUtils.isBlank(fileType) && StringUtils.isNotBlank(fileUrl)) {
                    String[] split = fileUrl.split("\\.");
                    if (split.length > 2) {
                        fileType = split[split.length - 1];
                    }
                }
                fileType = fileNamePart(fileType);
                fileName = fileNamePart(fileName);
                if (StringUtils.isNotBlank(fileUrl) && StringUtils.isNotBlank(fileType) && StringUtils.isNotBlank(fileName)) {
                    sceneryDetailsPicture = new SceneryDetailsPicture();
                    sceneryDetailsPicture.setTpdz(fileUrl);
                    sceneryDetailsPicture.setTplx(fileType);
                    sceneryDetailsPicture.setTpmc(fileName);
                    // true makes filesCallback only save the file.
                    sceneryDetailsPicture.setOnlyDownload(true);
                    checkFilesSdCardPermission(filesCallback);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below Android 6, and when both storage grants exist, the callback runs at once with true.
     * Otherwise permissionsAlert runs and the callback is not called on this path.
     */
    public void checkFilesSdCardPermission(PermissionsResultCallback permissionsResultCallback){
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ActivityCompat.checkSelfPermission(CacheData.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(CacheData.context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                if (permissionsResultCallback!=null) permissionsResultCallback.resultCallback(true);
            }else{
                permissionsAlert("为了更方便您头像设置、上传附件、机票改签、发票识别，我们会在您授权同意后获取您的照片、媒体内容和文件权限",FILIS_ACCESS_COARSE_WRITE, perms);
            }
        } else {
            if (permissionsResultCallback!=null) permissionsResultCallback.resultCallback(true);
        }
    }

    /**
     * Builds a PayInfo from optional fields, each read only when its key name occurs in the text,
     * then dispatches on payType. payType is required; without it getString throws and nothing is
     * paid.
     */
    public void thirdPay(String data, final CallbackContext callbackContext){
        try {
             JSONObject jsonObject = new JSONObject(data);
            final PayInfo info = new PayInfo();
            if(data.contains("tradeNO"))info.setOut_trade_no(jsonObject.getString("tradeNO"));
            if(data.contains("payFlow")) info.setPayFlow(jsonObject.getString("payFlow"));
            if(data.contains("payCode")) info.setDjdm(jsonObject.getString("payCode"));//平台记账单号
            if(data.contains("userName")) info.setUserName(jsonObject.getString("userName"));
            final String payType = jsonObject.getString("payType");
            // path is not copied for payType 8.
            if(data.contains("path") && !"8".equals(payType)) info.setPath(jsonObject.getString("path"));
            // The merchant fields are read only when payFlow is not 1.
            if(!"1".equals(info.getPayFlow())){
                if(data.contains("partner"))info.setShh(jsonObject.getString("partner"));
                if(data.contains("seller"))info.setSkzh(jsonObject.getString("seller"));
                if(data.contains("privatekey"))info.setKey(jsonObject.getString("privatekey"));
                if(data.contains("productName"))info.setSubject(jsonObject.getString("productName"));
                if(data.contains("productDescription"))info.setBody(jsonObject.getString("productDescription"));
                if(data.contains("amount"))info.setPrice(jsonObject.getString("amount"));
                if(data.contains("notifyURL"))info.setHddz(jsonObject.getString("notifyURL"));
            }
            if("1".equals(payType)){
                // Alipay: the result string is returned as payResultCode in a JSON PayResultInfo
                // with an empty payResult.
                new AlipayTools(MainActivity.this, info, new AlipayTools.PayCallBack() {
                    @Override
                    public void execut(String payResult) {
                        LogUtils.e("execut", payResult);
                        PayResultInfo payResultInfo = new PayResultInfo();
                        payResultInfo.setPayType(payType);
                        payResultInfo.setPayResultCode(payResult);
                        payResultInfo.setPayResult("");
                        String json = SimpleJsonUtils.toJson(payResultInfo);
                        LogUtils.e("toJson", json);
                        callbackContext.success(json);
                    }
                }).toPay();
            } else if("2".equals(payType)){
                String wxAppId = SharedPreferencesUtils.get("WX_APP_ID");
                CacheData.getInstance().callbackContext = callbackContext;
                IWXAPI api = WXAPIFactory.createWXAPI(MainActivity.this, wxAppId);
                api.registerApp(wxAppId);
                // WeChat pay: a request that can't be sent answers error with an empty text; a
                // sent one is answered later through the callback in CacheData.
                boolean sendReq=api.sendReq(WechatUtil.genPayReq(info));
                LogUtils.e("TAG","sendReq"+sendReq);
                if(!sendReq){
                    callbackContext.error("");
                }
            } else if("3".equals(payType)){
                CacheData.getInstance().payType = payType;
                CacheData.getInstance().callbackContext = callbackContext;
                // UnionPay: starts only when a trade number exists; the result arrives in the
                // payType 3 branch of onActivityResult.
                if(StringUtils.isNotBlank(info.getOut_trade_no())) UPPayAssistEx.startPay(MainActivity.this, null, null,info.getOut_trade_no(), "00");
            } else if("4".equals(payType)){

            }else if("5".equals(payType)){
                CacheData.getInstance().callbackContext = callbackContext;
                // The trade number must contain ||, and only the part before the first || goes to
                // callCMBApp: abc||def sends abc.
                if(StringUtils.isNotBlank(info.getOut_trade_no()) && info.getOut_trade_no().contains("||")) callCMBApp(info.getOut_trade_no().split("\\|\\|")[0]);
            } else if("6".equals(payType)){
                CacheData.getInstance().payType = payType;
                CacheData.getInstance().callbackContext = callbackContext;
                // Opens the release build of the mini program named by userName at path.
                IWXAPI wxApi = WXAPIFactory.createWXAPI(MainActivity.this, SharedPreferencesUtils.get("WX_APP_ID"));
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = info.getUserName();
                req.path = info.getPath();
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                wxApi.sendReq(req);
            } else if("7".equals(payType)){
                CacheData.getInstance().payType = payType;
                CacheData.getInstance().callbackContext = callbackContext;
                String wxAppId = SharedPreferencesUtils.get("WX_APP_ID");
                IWXAPI wxApi = WXAPIFactory.createWXAPI(MainActivity.this, wxAppId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = info.getUserName();
                req.path = info.getPath();
                if(data.contains("tktest")){
                    // 小程序版本：1 开发版，2 体验版，其他 正式版
                    String running=jsonObject.getString("tktest");
                    // tktest 1 opens the development build, 2 the preview build, and any other
                    // value or no tktest the release build.
                    if("1".equals(running))  req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
                    else if ("2".equals(running))  req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
                    else req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                }else {
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                }
                LogUtils.e("TAG","data"+data);
                LogUtils.e("TAG","appId"+wxAppId);
                wxApi.sendReq(req);
            }else if("8".equals(payType)){
                CacheData.getInstance().payType = payType;
                CacheData.getInstance().callbackContext = callbackContext;
                LogUtils.e("TAG","sendPayRequest：1");
                UnifyPayRequest UPPayRequest = new UnifyPayRequest();
                LogUtils.e("TAG","sendPayRequest：2");
                // payChannel is the fixed value 04 and payData is the trade number text.
                UPPayRequest.payChannel = "04";
                LogUtils.e("TAG","sendPayRequest："+info.getOut_trade_no());
                UPPayRequest.payData =info.getOut_trade_no();
                LogUtils.e("TAG","sendPayRequest："+SimpleJsonUtils.toJson(UPPayRequest));
                UnifyPayPlugin.getInstance(MainActivity.this).sendPayRequest(UPPayRequest);
            }else if("9".equals(payType)){
                // Every outcome answers success with a JSON PayResultInfo: funcCode as the code,
                // and errMsg as payResult only for ERROR; FINISH and SUCCESS leave payResult
                // empty.
                HmPayTypeSdk.getInstance().cashierPay(this, info.getOut_trade_no(), new CallBack() {
                    @Override
                    public void onResult(Resp resp) {
                        PayResultInfo payResultInfo = new PayResultInfo();
                        payResultInfo.setPayType(payType);
                        payResultInfo.setPayResultCode(resp.funcCode);
                        payResultInfo.setPayResult("");
                        switch (resp.status) {
                            case "FINISH":
                                System.out.println("SDK->APP FINISH "+resp.funcCode);
                                System.out.println("需调用服务端接口查询支付结果");
                                break;
                            case "SUCCESS":
                                System.out.println("SDK->APP SUCCESS "+resp.funcCode);
                                break;
                            case "ERROR":
                                System.out.println("SDK->APP ERROR "+resp.errMsg);
                                if(!TextUtils.isEmpty(resp.exceptionMsg))System.out.println("异常信息：" + resp.exceptionMsg);
                                payResultInfo.setPayResult(resp.errMsg);
                                break;
                            default:
                                break;
                        }
                        String json = SimpleJsonUtils.toJson(payResultInfo);
                        LogUtils.e("toJson", json);
                        callbackContext.success(json);
                    }
                });
            }else if("10".equals(payType)){
                // Here the trade number is itself a JSON order object; assembleOrder reads it and
                // AsyncOrderTask runs the order with the stored service address.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String out_trade_no = info.getOut_trade_no();
                            JSONObject orderJson = new JSONObject(out_trade_no);
                            OrderInfo orderInfo = assembleOrder(orderJson);
                            String wechatUrl = SharedPreferencesUtils.get(PropertiesUtil.WXXTFWDZ);
                            AsyncOrderTask task = new AsyncOrderTask(MainActivity.this, orderInfo, "00", wechatUrl);
                            task.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Thirteen keys are required and read with getString, so any absent one throws JSONException
     * into thirdPay's runnable, which prints it. The remaining fields are fixed: AccessType 0, a
     * constant AcqCode, and empty strings for the rest.
     */
    private OrderInfo assembleOrder(JSONObject jsonObject) throws JSONException {

        String tranDate = jsonObject.getString("TranDate");
        String curryNo = jsonObject.getString("CurryNo");
        String remoteAddr = jsonObject.getString("RemoteAddr");
        String payTimeOut = jsonObject.getString("PayTimeOut");
        String busiType = jsonObject.getString("BusiType");
        String orderAmt = jsonObject.getString("OrderAmt");
        String version = jsonObject.getString("Version");
        String merOrderNo = jsonObject.getString("MerOrderNo");
        String signature = jsonObject.getString("Signature");
        String merId = jsonObject.getString("MerId");
        String merBgUrl = jsonObject.getString("MerBgUrl");
        String tranTime = jsonObject.getString("TranTime");
        String commodityMsg = jsonObject.getString("CommodityMsg");
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setVersion(version);
        orderInfo.setBusiType(busiType);
        orderInfo.setMerId(merId);
        orderInfo.setMerBgUrl(merBgUrl);
        orderInfo.setRemoteAddr(remoteAddr);
        orderInfo.setMerOrderNo(merOrderNo);
        orderInfo.setOrderAmt(orderAmt);
        orderInfo.setTranDate(tranDate);
        orderInfo.setTranTime(tranTime);
        orderInfo.setAccessType("0");
        orderInfo.setInstuId("");
        orderInfo.setAcqCode("000000000000014");
        orderInfo.setTranType("");
        orderInfo.setCurryNo(curryNo);
        orderInfo.setSplitType("");
        orderInfo.setSplitMethod("");
        orderInfo.setMerSplitMsg("");
        orderInfo.setMerResv("");
        orderInfo.setSignature(signature);
        orderInfo.setPayTimeOut(payTimeOut);
        orderInfo.setCommodityMsg(commodityMsg);
        orderInfo.setBankInstNo("");
        orderInfo.setMerPageUrl("");
        orderInfo.setTranReserved("");
        orderInfo.setCardTranData("");
        orderInfo.setTimeStamp("");
        orderInfo.setRiskData("");
        return orderInfo;
    }

    //客户端发送通知栏通知
    public void localNotifty(String data, CallbackContext callbackContext) {
        // Calendar permission first; schedule runs with the same data after a grant.
        COMMON_ACCESS_PERMISSION = CALENDAR_ACCESS_READ_WRITE;
        permissionHelper=new PermissionHelper(MainActivity.this,data,callbackContext,MainActivity.this);
        permissionHelper.requestPermissions();
    }

    //相机拍照
    public void cameraNotifty(String data, CallbackContext callbackContext) {
        // Storage permission first; photoPicker runs after a grant.
        COMMON_ACCESS_PERMISSION = CAMERA_ACCESS_READ_WRITE;
        permissionHelper=new PermissionHelper(MainActivity.this,data,callbackContext,MainActivity.this);
        permissionHelper.requestPermissions();
    }

    // 操作cookId
    private void operateCookId(String data, CallbackContext callbackContext) {
        // A small key-value store in app preferences for the page. set needs both key and value
        // non-blank; get answers with the stored value; other types and requests without a key
        // send nothing.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String method = jsonObject.getString("type");
            if ("set".equals(method)) {
                if (data.contains("value") && data.contains("key")) {
                    String cookId_key = jsonObject.getString("key");
                    String cookId_value = jsonObject.getString("value");
                    if (StringUtils.isNotBlank(cookId_key) && StringUtils.isNotBlank(cookId_value)) {
                        SharedPreferencesUtils.put(cookId_key, cookId_value);
                    }
                }
            } else if ("get".equals(method)) {
                if (data.contains("key")) {
                    String cookId_key = jsonObject.getString("key");
                    if (StringUtils.isNotBlank(cookId_key)) {
                        String cookId = SharedPreferencesUtils.get(cookId_key);
                        LogUtils.e("COOKID","cookId====="+cookId);
                        callbackContext.success(cookId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //消息通知权限检测
    private void sendMsgNotify(String data, CallbackContext callbackContext) {
        // After an SMS grant the page only gets success; no message is sent here.
        COMMON_ACCESS_PERMISSION = SENDSMS_ACCESS_READ_WRITE;
        permissionHelper=new PermissionHelper(MainActivity.this,data,callbackContext,MainActivity.this);
        permissionHelper.requestPermissions();
    }

    /**
     * 添加日历提醒
     */
    private void staticAddCalendarEvent(final Context context, String title, String desc, long time) {

        int calId = CalendarUtil.checkAndAddCalendarAccount(context);
        // A negative calendar id stops here and nothing is added.
        if (calId < 0) {
            return;
        }
        //获取起始时间
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        Calendar endTime = Calendar.getInstance();
        // The event lasts two hours: 2 * 60 * 60 * 1000 = 7,200,000 ms after the start.
        endTime.setTimeInMillis(time + 2 * 60 * 60 * 1000);    //开始时间后2小时后
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        TimeZone timeZone = TimeZone.getDefault();

        values.put(CalendarContract.Events.DTSTART, mCalendar.getTimeInMillis()); //起始时间
        values.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis()); // 结束时间
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, desc);
        values.put(CalendarContract.Events.CALENDAR_ID, calId); //插入账户的id
        values.put(CalendarContract.Events.EVENT_LOCATION, "");
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());
        values.put(CalendarContract.Events.GUESTS_CAN_MODIFY, true);
        values.put(CalendarContract.Events.HAS_ALARM, 1);

        String[] perms = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
        // Without WRITE_CALENDAR the popup and request are shown and this event is dropped; it is
        // not added after the grant.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            permissionsAlert("为了向您提供临近行程提醒服务，我们会在您授权同意后获取可读取/写入您日历的权限",CALENDAR_ACCESS_READ_WRITE, perms);
            return;
        }
        Uri event = cr.insert(CalendarContract.Events.CONTENT_URI, values);
        // If the insert fails, the system calendar editor opens with the same data.
        if (event == null) { // 添加日历事件失败，直接调用intent
            addCalendarEvent(context, title, desc, time);
            return;
        }
        //事件提醒的设定
        long eventID = Long.parseLong(event.getLastPathSegment());
        ContentValues reminders = new ContentValues();
        // A reminder of 0 minutes alerts at the start time; if it can't be stored, the editor
        // opens as well.
        reminders.put(CalendarContract.Reminders.MINUTES, 0);
        reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
        reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

        Uri reminderUri = cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);
        if (reminderUri == null) {
            addCalendarEvent(context, title, desc, time);
        }
    }

    /**
     * 添加日历事件,传纯粹的intent
     */
    private void addCalendarEvent(Context context, String title, String desc, long time) {
        //获取起始时间
        Calendar mCalendar = Calendar.getInstance();
        // Same two-hour window as above, handed to the system insert screen, which is started only
        // when some activity can handle it.
        mCalendar.setTimeInMillis(time);
        Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(time + 2 * 60 * 60 * 1000);    //开始时间后2小时后
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, mCalendar.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                .putExtra(CalendarContract.Events.ALL_DAY, false)// 是否全天日程事件
                .putExtra(CalendarContract.Events.EVENT_LOCATION, "")
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, desc); // 描述
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * 删除日历事件
     *
     * @param context
     * @param title   通过标题删除日历
     */

    public void deleteCalendarEvent(final Context context, String title) {

        // Needs WRITE_CALENDAR; without it permissionsAlert runs and nothing is deleted.
        String[] perms = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            permissionsAlert("为了向您提供临近行程提醒服务，我们会在您授权同意后获取可读取/写入您日历的权限",CALENDAR_ACCESS_READ_WRITE, perms);
            return;
        }
        Cursor eventCursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null);
        if (eventCursor == null) {//查询返回空值
            if (eventCursor != null) {
                eventCursor.close();
            }
            return;
        }
        try {
            // Deletes every event whose title equals the given one; a null or empty title deletes
            // none.
            if (eventCursor.getCount() > 0) {
                //遍历所有事件，找到title跟需要查询的title一样的项
                for (eventCursor.moveToFirst(); !eventCursor.isAfterLast(); eventCursor.moveToNext()) {
                    String eventTitle = eventCursor.getString(eventCursor.getColumnIndex("title"));
                    if (!TextUtils.isEmpty(title) && title.equals(eventTitle)) {
                        int eventId = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Calendars._ID));  //取得id
                        Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                        int rows = context.getContentResolver().delete(deleteUri, null, null);
                        if (rows == -1) {        //事件删除失败
                            return;
                        }
                    }
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }
    public void schedule(String data, CallbackContext callbackContext) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (data.contains("opt"))
            {
                String opt = jsonObject.getString("opt");
                if("I".equals(opt)){
                    String lzbt = jsonObject.getString("lzbt");
                    String lznr = jsonObject.getString("lznr");
                    String lzsj = jsonObject.getString("lzsj");
                    Date lzsj_time = new SimpleDateFormat("yy-MM-dd HH:mm:ss").parse(lzsj);
                    staticAddCalendarEvent(this, lzbt, lznr, lzsj_time.getTime());
                }else if("U".equals(opt)){
                    if(data.contains("lzybt")){
                        String lzbt = jsonObject.getString("lzbt");
                        String lznr = jsonObject.getString("lznr");
                        String yuanlzbt = jsonObject.getString("lzybt");
                        String lzsj = jsonObject.getString("lzsj");
                        Date lzsj_time = new SimpleDateFormat("yy-MM-dd HH:mm:ss").parse(lzsj);

                        deleteCalendarEvent(this, yuanlzbt);
                        staticAddCalendarEvent(this, lzbt, lznr, lzsj_time.getTime());
                    }
                }else if("D".equals(opt)){
                    String lzbt = jsonObject.getString("lzbt");
                    deleteCalendarEvent(this, lzbt);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void callCMBApp(String data) {
        // Without the app a notice is shown; with it, the data is appended unencoded to the app's
        // jump uri. A failure to start it is caught and logged.
        if (!isCMBAppInstalled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("请前往官方渠道下载正版 招商银行app");
            builder.setTitle("温馨提示");
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            String cmbJumpUrl = "cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=" + "200007" + "&serverid=" +
                    "CMBEUserPay" + "&requesttype=post" + "&cmb_app_trans_parms_start=here" +
                    "&charset=" + "utf-8" + "&jsonRequestData=" + data;
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(cmbJumpUrl));
                intent.setAction("android.intent.action.VIEW");
                startActivity(intent);
            } catch (Exception e) {
                Log.d(TAG, "Exception", e);
            }
        }
    }

    /**
     * Package name looked up by isCMBAppInstalled.
     */
    private final static String CMB_pb = "cmb.pb";

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * yields false.
     */
    private boolean isCMBAppInstalled() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager()
                    .getPackageInfo(CMB_pb, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }

        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public void checkAppUpdate() {
        // Skipped for one tenant id; otherwise UpdateApkLogic.updateApk runs on a new thread.
        if(!"DOOSAN".equals(SharedPreferencesUtils.get(PropertiesUtil.COMPID))){
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateApkLogic.updateApk(MainActivity.this,false);
            }
        }).start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The latest PermissionHelper sees the result first; when it reports handled, nothing
        // below runs, not even the popup dismissal or the super call.
        if (permissionHelper != null) {
            if (permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
                return;
            }
        }
        dismissPermissionPopup();
        // Resets the login timing start, since the phone-state prompt may have delayed loginAuth.
        SharedPreferencesUtils.put("phoneTimes", System.currentTimeMillis());

        switch (requestCode) {
            case 0:
                if (grantResults.length > 0) {
                   for(int i = 0;i<grantResults.length;i++){
                        int result = grantResults[i];
                   }
                }
                break;
            // Starts the scanner only when the first result is granted.
            case BoardScanner_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else {
                    Toast.makeText(this, "需要相机权限才能扫码", Toast.LENGTH_SHORT).show();
                }
                break;
            // Update download storage: true only when every result is granted; an empty result
            // array, as after a cancelled request, gives false.
            case UpdateApkLogic.ACCESS_COARSE_WRITE:
                if(grantResults.length > 0){
                    boolean is = true;
                    for(int i=0;i<grantResults.length;i++){
                        if(grantResults[i]!=PackageManager.PERMISSION_GRANTED){
                            is=false;
                        }
                    }
                    if(is){
                        UpdateApkLogic.contunecallback.execut(true);
                    }else{
                        UpdateApkLogic.contunecallback.execut(false);
                    }
                }else{
                    UpdateApkLogic.contunecallback.execut(false);
                }
                break;
            case PERMISSIONS_REQUEST_CODE: {
                //授权失败-1  授权成功0
                // If request is cancelled, the result arrays are empty.
                boolean grantResult = grantResults.length > 0;
                // Alipay storage and phone-state request: any denial, or no results, skips the
                // auth.
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        grantResult = false;
                    }
                }
                if (grantResult) {
                    aliCompaneyPay(CacheData.getInstance().data, CacheData.getInstance().callbackContext);
                }
                break;
            }
            case PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN:
                // Starts the one-tap login whether or not READ_PHONE_STATE was granted.
                mGenAuthnHelper.loginAuth(Constant.APP_ID, Constant.APP_KEY, mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
                break;
            default:
                break;
        }
        // Cordova's own handling runs for every result the helper did not claim.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Request code for the current helper request, the value the last bridge action chose.
     */
    @Override
    public int getPermissionsRequestCode() {
        return COMMON_ACCESS_PERMISSION;
    }

    /**
     * Explanation text for the current code; codes without text give an empty string.
     */
    @Override
    public String getPermissionsExplain() {
        if (COMMON_ACCESS_PERMISSION == CALENDAR_ACCESS_READ_WRITE) {
            return "为了向您提供临近行程提醒服务，我们会在您授权同意后获取可读取/写入您日历的权限";
        } else if (COMMON_ACCESS_PERMISSION == CAMERA_ACCESS_READ_WRITE) {
            return "为了更方便您头像设置、上传附件、机票改签、发票识别，我们会在您授权同意后获取您的照片、媒体内容和文件权限";
        } else if (COMMON_ACCESS_PERMISSION == SENDSMS_ACCESS_READ_WRITE) {
            return "为保障体验，将获取您的短信权限，使您能正常使用发送短信功能";
        } else if (COMMON_ACCESS_PERMISSION == PICTRUE_ACCESS_SAVE) {
            return "为了更方便您保存图片，我们会在您授权同意后获取您的照片、媒体内容和文件权限";
        } else if (COMMON_ACCESS_PERMISSION == NAVI_ACCESS_LOCATION_NOTICATION) {
            return "为了保障您驾车导航体验，我们会在您授权同意后获取您手机定位及后台运行通知的权限";
        } else if (COMMON_ACCESS_PERMISSION == RECORD_AUDIO) {
            return "为了您能正常使用，我们会在您授权同意后获取您手机的录音权限";
        } else if (COMMON_ACCESS_PERMISSION == CAMERA_ACCESS_CODE) {
            return "为了您更好的体验，我们将会在您授权同意后申请获取相机权限，方便您反馈并上传使用过程中遇到的问题、缺陷的凭证，便于我们更好的改进。";
        }
        return "";
    }

    /**
     * Permissions asked for each code. Navigation asks for coarse and fine location plus
     * notification policy access; an unknown code gives an empty array.
     */
    @Override
    public String[] getPermissions() {
        if (COMMON_ACCESS_PERMISSION == CALENDAR_ACCESS_READ_WRITE) {
            return new String[]{android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR};
        } else if (COMMON_ACCESS_PERMISSION == CAMERA_ACCESS_READ_WRITE) {
            return new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        } else if (COMMON_ACCESS_PERMISSION == SENDSMS_ACCESS_READ_WRITE) {
            return new String[]{android.Manifest.permission.SEND_SMS};
        } else if (COMMON_ACCESS_PERMISSION == PICTRUE_ACCESS_SAVE) {
            return new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        } else if (COMMON_ACCESS_PERMISSION == NAVI_ACCESS_LOCATION_NOTICATION) {
            return new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.ACCESS_NOTIFICATION_POLICY};
        } else if (COMMON_ACCESS_PERMISSION == RECORD_AUDIO) {
            return new String[]{android.Manifest.permission.RECORD_AUDIO};
        } else if (COMMON_ACCESS_PERMISSION == CAMERA_ACCESS_CODE) {
            return new String[]{android.Manifest.permission.CAMERA};
        }
        return new String[0];
    }

    /**
     * After a grant, resumes the feature for the current code with the data and callback of that
     * request.
     */
    @Override
    public void requestPermissionsSuccess(String data, CallbackContext callbackContext) {
        dismissPermissionPopup();
        if (COMMON_ACCESS_PERMISSION == CALENDAR_ACCESS_READ_WRITE) {
            schedule(data, callbackContext);
        } else if (COMMON_ACCESS_PERMISSION == CAMERA_ACCESS_READ_WRITE) {
            photoPicker(data, callbackContext);
        } else if (COMMON_ACCESS_PERMISSION == SENDSMS_ACCESS_READ_WRITE) {
            callbackContext.success("success");
        } else if (COMMON_ACCESS_PERMISSION == PICTRUE_ACCESS_SAVE) {
            savePicture(data, callbackContext);
        }  else if (COMMON_ACCESS_PERMISSION == NAVI_ACCESS_LOCATION_NOTICATION) {
            startGaodeNavigation(data, callbackContext);
        } else if (COMMON_ACCESS_PERMISSION == CAMERA_ACCESS_CODE) {
            takePhoto(data, callbackContext);
        }
    }

    /**
     * After a denial, tells the user what stops working; for the two storage codes READ_WRITE_MARK
     * keeps the time of the denial.
     */
    @Override
    public void requestPermissionsFail() {
        dismissPermissionPopup();
        if (COMMON_ACCESS_PERMISSION == CALENDAR_ACCESS_READ_WRITE) {
            Toast.makeText(this, "您拒绝了日历权限，提醒功能将不能正常使用，您可以去设置页面重新授权", Toast.LENGTH_LONG).show();
        } else if (COMMON_ACCESS_PERMISSION == CAMERA_ACCESS_READ_WRITE) {
            Toast.makeText(this, "您拒绝了存储权限，相册功能将不能正常使用，您可以去设置页面重新授权", Toast.LENGTH_LONG).show();
            SharedPreferencesUtils.put(PropertiesUtil.READ_WRITE_MARK, String.valueOf(System.currentTimeMillis()));
        } else if (COMMON_ACCESS_PERMISSION == SENDSMS_ACCESS_READ_WRITE) {
            Toast.makeText(this, "您拒绝了短信权限，发送短信功能将不能正常使用，您可以去设置页面重新授权", Toast.LENGTH_LONG).show();
        } else if (COMMON_ACCESS_PERMISSION == PICTRUE_ACCESS_SAVE) {
            Toast.makeText(this, "您拒绝了存储权限，保存图片功能将不能正常使用，您可以去设置页面重新授权", Toast.LENGTH_LONG).show();
            SharedPreferencesUtils.put(PropertiesUtil.READ_WRITE_MARK, String.valueOf(System.currentTimeMillis()));
        }  else if (COMMON_ACCESS_PERMISSION == NAVI_ACCESS_LOCATION_NOTICATION) {
            Toast.makeText(this, "您拒绝了定位权限或通知权限，导航功能将不能正常使用，您可以去设置页面重新授权", Toast.LENGTH_LONG).show();
        } else if (COMMON_ACCESS_PERMISSION == RECORD_AUDIO) {
            Toast.makeText(this, "您拒绝了录音权限，语音功能将不能正常使用，您可以去设置页面重新授权", Toast.LENGTH_LONG).show();
        } else if (COMMON_ACCESS_PERMISSION == CAMERA_ACCESS_CODE) {
            Toast.makeText(this, "您拒绝了相机权限，拍照功能将不能正常使用，您可以去设置页面重新授权", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showPermissionPopUp(String data) {
        showPermissionPopup(data);
    }

    private void takePhoto(String data, CallbackContext callbackContext) {
        try {
            CacheData.getInstance().callbackContext = callbackContext;
            // onlyRequestPermission 1 means the grant itself was the goal and no camera opens.
            // Another value opens the camera with no output file, so the result is the small
            // bitmap in data. Without the key, a full photo file is written and its path kept.
            if(data.contains("onlyRequestPermission")){
                if("1".equals(new JSONObject(data).getString("onlyRequestPermission"))){
                    // only the permission was requested, no capture
                }else{
                    Intent intentTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intentTakePhoto.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intentTakePhoto, REQUEST_IMAGE_CAPTURE);
                    }
                }
            }else{
            Intent intentTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intentTakePhoto.resolveActivity(getPackageManager()) != null) {
                // The file goes into the app's own external pictures folder, named by a
                // yyyyMMdd-HHmmss stamp with .png.
                String photoName = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
                File photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), photoName +
                        ".png");
                takePhotoPath = photoFile.getAbsolutePath();

                // From Android N on a file uri can't be handed to another app, so a FileProvider
                // uri with the package name as authority is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri imageUri = FileProvider.getUriForFile(MainActivity.this, AppInfoUtils.getAppInfo().getPackageName(), photoFile);
                    intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                } else {
                    intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }
                startActivityForResult(intentTakePhoto, REQUEST_IMAGE_CAPTURE);
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getClipbordContent(String data, CallbackContext callbackContext) {
        CacheData.getInstance().callbackContext = callbackContext;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item's text is returned; an empty clipboard or an item without text
        // leaves the callback unanswered.
        if (clipboard.hasPrimaryClip()) {
            ClipData clipData = clipboard.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                CharSequence text = clipData.getItemAt(0).getText();
                if (text != null) {
                    String content = text.toString();
                    CacheData.getInstance().callbackContext.success(content);
                }
            }
        }
    }

    /**
     * 华为开发设备设置rom版本的角标显示数。
     *
     * @param count   显示角标的数字
     */
    private static boolean setHuaweiBadge(int count, Context context) {
        // Returns true after the launcher badge call succeeds, false when no launcher activity
        // exists or the call throws.
        try {
            String launcherClassName = getLauncherClassName(context);
            if (TextUtils.isEmpty(launcherClassName)) {
                return false;
            }
            Bundle bundle = new Bundle();
            bundle.putString("package", context.getPackageName());
            bundle.putString("class", launcherClassName);
            bundle.putInt("badgenumber", count);
            // Calls the launcher provider's change_badge method with the package, launcher class
            // and badgenumber.
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 用包管理器获取启动组件的类名。
     * @param context context
     */
    private static String getLauncherClassName(Context context) {
        // Empty when the package has no launch intent or the intent has no component.
        ComponentName launcherComponentName = getLauncherComponentName(context);
        if (launcherComponentName == null) {
            return "";
        }
        return launcherComponentName.getClassName();
    }

    private static ComponentName getLauncherComponentName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        ComponentName componentName = null;
        if (intent != null) {
            componentName = intent.getComponent();
        }
        return componentName;
    }

    private void initReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        mFilter.addAction("android.net.ethernet.STATE_CHANGE");
        // Several network actions are registered, but netReceiver only acts on
        // CONNECTIVITY_ACTION.
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(netReceiver, mFilter);

    }

    private void setTag(String stringExtra) {
        // A one-element set holding the tenant id; JPush gets it through mHandler on the main
        // thread.
        Set<String> set = new LinkedHashSet<>();
        set.add(stringExtra);
        // 1002: set tags message
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, set));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Active only when the page set isActiveBack. A second back press within 2000 ms of the
        // first exits the process with System.exit(0): presses 1500 ms apart exit, presses 2500 ms
        // apart show the hint again. firstTime starts at 0, so the first press always shows the
        // hint.
        if (keyCode == KeyEvent.KEYCODE_BACK && isActiveBack) {// 如果监听到用户按下了返回键（返回键交给了应用）
            /**双击退出部分*/
            if ((System.currentTimeMillis() - firstTime) < 2000) {
                System.exit(0);
            } else {
                Toast.makeText(getApplicationContext(), "再按一次返回键退出",
                        Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        int keyAction = event.getAction();
        boolean isUpAction = keyAction == KeyEvent.ACTION_UP;

        // isActiveBack is a Boolean, so it must be set before any key event arrives; a null value
        // throws on unboxing here. While it is false, the back key's up event goes to the page's
        // androidBackAction, and onKeyDown leaves the back key alone.
        if (!isActiveBack && isUpAction) {
            if (event.getRepeatCount() == 0) { // prevent repeats
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // The argument is 11 followed by a random fraction, such as 110.4271…,
                            // so each press sends a different value.
                            final String jsURL = "javascript:androidBackAction('" + 11 + Math.random() + "')";
                            loadUrl(jsURL);
                        }
                    });
                    // override backbutton
                    return true;
                }
            }
        }
        // Key-down events and every other key take the normal path.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        //全局事件监控
        AntiHijackingUtils.getinstance().onResume();

        // The anti-hijacking monitor is started before super.onResume and stopped in onPause
        // before super.onPause.
        super.onResume();
        getIntent();
        // Each resume also hands the current intent to Lark SSO so a sign-in result can be picked
        // up.
        LarkSSO.inst().parseIntent(this, getIntent());

    }

    @Override
    protected void onPause() {
        //移除全局监控事件
        AntiHijackingUtils.getinstance().onPause(this);

        super.onPause();
        Log.e("生命周期", "onPause");
    }

    @Override
    public void onDestroy() {
        // mGenAuthnHelper is set in onCreate by initPhoneNumberSDK. The receiver teardown below
        // runs inside a try because unregistering a receiver that was never registered throws,
        // and that must not stop super.onDestroy.
        mGenAuthnHelper.setAuthThemeConfig(null);
        mGenAuthnHelper.setPageInListener(null);
        mListener = null;
        try {
            if (netReceiver != null) {
                unregisterReceiver(netReceiver);
            }
            if (wxReceiver != null) {
                unregisterReceiver(wxReceiver);
            }
            dismissPermissionPopup();
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    /**
     * One tenant id probes launchUrl on the shared timer, first after 3000 ms, with results going
     * to handler and up to three attempts; another probes once on a new thread and, on failure,
     * asks the user to sign in to a VPN and closes the app when confirmed.
     */
    private void loadUrlToH5Page() {
        String compId = SharedPreferencesUtils.get(PropertiesUtil.COMPID);
        if ("HAJJ".equals(compId)) {
            task = new TimerTask() {
                @Override
                public void run() {
                    Util.requestGet(launchUrl, new HashMap<>(), new RequestCallBack() {
                        @Override
                        public void execut(boolean result) {
                            // Raised before posting, so handler sees the attempt count plus one.
                            reqNum++;
                            Message msg = new Message();
                            if (result) {
                                msg.what = 1;
                            } else {
                                msg.what = 2;
                            }
                            handler.sendMessage(msg);

                        }
                    });

                }
            };
            // The first probe waits 3000 ms; handler schedules later retries with delay 0.
            timer.schedule(task, 3000);
        } else if ("SZPT".equals(compId)) {

            new Thread(new Runnable() {

                @Override
                public void run() {

                    Util.requestGet(launchUrl, new HashMap<>(), new RequestCallBack() {
                        @Override
                        public void execut(boolean result) {
                            // On success the start page loads; a failure shows a non-cancelable
                            // notice.
                            if (result) {
                                //connection is ok
                                loadUrl(launchUrl);

                            } else {

                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                            builder.setMessage("请先登录VPN");
                                            builder.setTitle("温馨提示");
                                            builder.setCancelable(false);
                                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    MainActivity.this.finish();
                                                }
                                            });


                                            builder.create();
                                            builder.show();
                                        } catch (Exception e) {
                                            MainActivity.this.finish();
                                        }
                                    }
                                });
                            }

                        }
                    });
                }
            }).start();
        }

    }

    private void checkSign() {
        // When Util.checkSign fails, a non-cancelable dialog closes the activity on confirm.
        if (!Util.checkSign()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("请前往官方渠道下载正版 app");
            builder.setTitle("温馨提示");
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MainActivity.this.finish();
                }
            });

            builder.create();
            builder.show();
        }
    }

    private void checkRoot() {

        // A rooted device gets a choice: exit closes the activity and continue just dismisses. The
        // dialog stays cancelable, so back dismisses it too.
        if (RootUtil.isDeviceRooted()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("尊敬的用户，检测到该设备已经被ROOT，可能存在安全隐患，是否继续访问本应用？如果继续访问，请检查是否有不安全程序运行。");
            builder.setTitle("温馨提示");
            builder.setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MainActivity.this.finish();
                }
            });
            builder.setPositiveButton("继续使用", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create();
            builder.show();
        }
    }

    // 两次调用间隔小于2秒视为快速点击
    public static boolean isFastClick() {
        // Each call records its time even when it is fast, so the gap is measured from the
        // previous call: gaps of 1500 then 2500 ms give true then false, and taps 1500 ms apart
        // keep returning true. The first call compares against 0 and returns false.
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_DELAY_TIME;
        lastClickTime = now;
        return fast;
    }

    // 每个权限请求码只主动申请一次，之后提示用户到设置中开启
    public void permissionsAlert(String tips, int requestCode, String[] permissions) {
        // Marks are a stored list of PermissionMark with the request code as text key and 1 as
        // value. A code already marked only gets a toast pointing to settings; the first time the
        // mark is saved, the popup shown and the system request made.
        List marks = SharedPreferencesUtils.getObject("APPPERMISSIONMARK", null);
        String permissionName = "";
        boolean requested = false;
        if (marks != null && marks.size() > 0) {
            for (int i = 0; i < marks.size(); i++) {
                PermissionMark mark = (PermissionMark) marks.get(i);
                if (("" + requestCode).equals(mark.getKey()) && "1".equals(mark.getValue())) {
                    requested = true;
                }
            }
        }
        if (requested) {
            // Only the storage and calendar codes get a permission name; others, such as the
            // scanner code, show the hint with an empty name.
            if (FILIS_ACCESS_COARSE_WRITE == requestCode) {
                permissionName = "“读写手机存储”";
            } else if (CALENDAR_ACCESS_READ_WRITE == requestCode) {
                permissionName = "“访问日历”";
            }
            Toast.makeText(this, "请到设置-应用管理-权限管理中开启" + permissionName + "权限！",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (marks == null) {
            marks = new ArrayList<>();
        }
        PermissionMark mark = new PermissionMark();
        mark.setKey("" + requestCode);
        mark.setValue("1");
        marks.add(mark);
        SharedPreferencesUtils.putObject("APPPERMISSIONMARK", marks);
        showPermissionPopup(tips);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    private void savePictureToCamera(String args, CallbackContext callbackContext) {
        try {
            if (args.contains("file")) {
                JSONObject jsonObject = new JSONObject(args);
                String source = jsonObject.getString("file");
                String picName = "";
                if(args.contains("picName")){
                    picName = jsonObject.getString("picName");
                }
                Util.saveBitmap(this,Util.GetLocalOrNetBitmap(source),picName);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    @Override
    public void onReceivedError(final int errorCode, final String description, final String failingUrl) {

        LOG.e("MainActivity", "Incoming Result. Request code = " + failingUrl);
        // With an errorUrl preference that differs from the failing url, the error panel is shown
        // as laid out; otherwise the panel also shows the failing url and description. The splash
        // screen is hidden in both cases.
        String errorUrl = preferences.getString("errorUrl", null);
        if ((errorUrl != null) && !(failingUrl.equals(errorUrl)) && (appView != null)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Show the error screen
                    appView.postMessage("splashscreen", "hide");
                    mainErrorLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            LOG.e("MainActivity", "Incoming Result. Request code = " + failingUrl);
            runOnUiThread(new Runnable() {
                public void run() {
                    // Show the error screen
                    appView.postMessage("splashscreen", "hide");
                    mainErrorLayout.setVisibility(View.VISIBLE);
                    String error2 = "位于" + failingUrl + "的网页无法加载，因为：\n" + description;
                    mainErrorText2.setText(error2);
                }
            });
        }
    }

    /**
     * 显示权限说明弹窗
     */
    private void showPermissionPopup(String text) {
        // Posted to the UI thread since callers include permission callbacks and bridge handlers.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 1. 加载自定义弹窗布局
                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                View popupView = inflater.inflate(R.layout.popup_permission_tip, null);

                // 2. 初始化弹窗内容
                TextView tvTips = popupView.findViewById(R.id.permission_tips);
                tvTips.setText(text);

                // 3. 创建弹窗
                permissionPopup = new PopupWindow(
                        popupView,
                        ViewGroup.LayoutParams.MATCH_PARENT,  // 全屏宽
                        ViewGroup.LayoutParams.WRAP_CONTENT,  // 自适应高
                        false  // 不获取焦点
                );

                // 4. 弹窗配置（透明背景、不响应外部点击）
                permissionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  // 透明背景
                permissionPopup.setOutsideTouchable(false);

                // 5. 显示在屏幕顶部
                View decorView = getWindow().getDecorView();
                // The popup sits just below the status bar; when the height resource is not found,
                // 0 puts it at the very top.
                int statusBarHeight = getStatusBarHeight();  // 获取状态栏高度
                permissionPopup.showAtLocation(
                        decorView,
                        Gravity.TOP,
                        0,
                        statusBarHeight  // 避开状态栏
                );

                // 6. 添加展开动画（从顶部滑入）
                popupView.post(() -> {
                    // Posted so the view has been laid out and getHeight is real; the view starts
                    // one height above its place and slides down over 300 ms.
                    popupView.setTranslationY(-popupView.getHeight()); // 初始位置在顶部外
                    popupView.animate()
                            .translationY(0)
                            .setDuration(300)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                });
            }
        });

    }

    // 获取状态栏高度
    private int getStatusBarHeight() {
        int result = 0;
        // Reads the platform's status_bar_height dimension; 0 when the resource id is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 关闭权限弹窗
     */
    private void dismissPermissionPopup() {
        // Does nothing when no popup is showing; otherwise it slides up over 200 ms and dismisses
        // at the end of the animation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (permissionPopup != null && permissionPopup.isShowing()) {
                    // 退出动画：向上滑出
                    View contentView = permissionPopup.getContentView();
                    contentView.animate()
                            .translationY(-contentView.getHeight())
                            .setDuration(200)
                            .setInterpolator(new AccelerateInterpolator())
                            .withEndAction(() -> permissionPopup.dismiss())
                            .start();
                }
            }
        });
    }

    public void openCameraSetting() {
        // Builds the dialog on the first call; later calls show it again only when it is not on
        // screen. Settings opens this app's details page.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("无法使用相机功能，请打开相机权限。").setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    Toast.makeText(MainActivity.this, "您拒绝了相机服务，相机功能将不能正常使用，您可以去设置页面重新授权", Toast.LENGTH_LONG).show();
                }
            }).setPositiveButton("设置", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                    startActivity(intent);
                }
            }).setCancelable(false).create();
            dialog.show();
        } else if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * Result callback for Util.requestGet in loadUrlToH5Page; true means the probe reached
     * launchUrl.
     */
    public interface RequestCallBack {

        public void execut(boolean result);
    }

    /**
     * Builds a unique id that can be used for a request / response tied to a specific transaction
     *
     * @param tag - the extra identifier the user requesting this id would like
     */
    private String buildTransaction(final String tag) {
        // The tag followed by the current milliseconds, for example img plus the clock value; a
        // null tag gives the milliseconds alone.
        return (tag == null) ? String.valueOf(System.currentTimeMillis()) : tag + System.currentTimeMillis();
    }
}
