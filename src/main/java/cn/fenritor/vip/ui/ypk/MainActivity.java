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

public class MainActivity extends CordovaActivity implements PermissionInterface {

	SceneryDetailsPicture sceneryDetailsPicture;

	public static final int UPDATE_HEAR_IMG = 100;
	AlertDialog dialog = null;
	Dialog alertDialog;
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	private static final int RECORD_AUDIO = 989;
	private static final int PERMISSIONS_REQUEST_CODE = 1003;
	private static final int CALENDAR_ACCESS_READ_WRITE = 985;
	/**
	 * This shares the value 985 with CALENDAR_ACCESS_READ_WRITE, so results for these two requests
	 * cannot be told apart by request code.
	 */
	private static final int FILIS_ACCESS_COARSE_WRITE = 985;
	private static final int CAMERA_ACCESS_READ_WRITE = 986;
	private static final int SENDSMS_ACCESS_READ_WRITE = 987;
	private static final int PICTRUE_ACCESS_SAVE = 988;
	private static final int CMCC_SDK_REQUEST_LOGIN_AUTH_CODE = 3333;
	private static final int NAVI_ACCESS_LOCATION_NOTICATION = 666;
	private static final int CAMERA_ACCESS_CODE = 990;
	private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN = 3000;
	private static final int BoardScanner_PERMISSION_REQUEST_CODE = 993;
	private static final int Navi_REQUEST_CODE = 777;
	private static final int RESULT = 0x111;
	private static final int BoardScanner_REQUEST_CODE = 992;
	private final static int REQUEST_IMAGE_CAPTURE = 1;
	private static int COMMON_ACCESS_PERMISSION = 888;
	private ImageView back_img;
	private RelativeLayout close1_img;
	private RelativeLayout close1_text_layout;
	private TextView close1_textview;
	private RelativeLayout back2_img;
	private RelativeLayout close2_img;
	private TextView title_tv;
	private RelativeLayout close2_text_layout;
	private TextView close2_textview;
	private RelativeLayout title_rl1;
	private RelativeLayout title_rl2;
	private RelativeLayout mainErrorLayout;
	private TextView mainErrorText2;
	private TextView mainErrorReload;
	private PopupWindow permissionPopup;
	private PermissionHelper permissionHelper;
	private FingerprintUtil fingerprintUtil;
	private String takePhotoPath;
	// 一键登录部分
	private GenAuthnHelper mGenAuthnHelper;
	private GenTokenListener mListener;
	GenAuthThemeConfig.Builder themeConfigBuilder;
	private String mSecurityphonep;
	Boolean isActiveBack;
	/**
	 * Chained assignment: isActiveBack is set to false first, then alreadyCheckUpdate gets the
	 * same value, so both start as Boolean.FALSE rather than null.
	 */
	private Boolean alreadyCheckUpdate = isActiveBack = false;
	private static final int MIN_DELAY_TIME = 2000;
	private static long lastClickTime;
	private TimerTask task;

	boolean isShowResult = true;
	/**
	 * 显示返回结果
	 */
	public ResultDialog mResultDialog;
	public String mResultString;
	// 分享部分
	IWXAPI wxShareApi;
	Handler phoneNumberHandler = new phoneNumberHandler(this);

	final OpenAuthTask.Callback openAuthCallback = new OpenAuthTask.Callback() {
		@Override
		public void onResult(int resultCode, String resultInfo, Bundle bundle) {
			Log.d("123", resultInfo);
			// 9000 is the Alipay auth success code. Only then is the auth_code handed to the
			// JavaScript callback kept in CacheData. Every other code is just logged and never
			// reaches the callback.
			if (resultCode == 9000) {
				// 获取授权信息
				String msg = String.format("业务成功，结果码: %s\n结果信息: %s\n结果数据: %s",
                        /* resultStatus */resultCode, resultInfo,
                        bundleToString(bundle));
				Log.e("+++++", msg);

				// If the bundle has no auth_code entry, getString returns null, and null is what
				// gets passed to success().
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

	public interface PermissionsResultCallback {
		void resultCallback(boolean success);
	}


	PermissionsResultCallback filesCallback = new PermissionsResultCallback() {
		@Override
		public void resultCallback(boolean success) {
			if (success) {
				// Files are handled only when permission was granted and the picture has a
				// non-blank address. getOnlyDownload chooses between downloading the file and
				// opening it.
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
	private NaviDataListener mNaviDataListener;
	private String mAccessToken;
	private boolean flag = true;
	BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = manager.getActiveNetworkInfo();
				// The flag acts as a one-second debounce, so bursts of connectivity broadcasts
				// restart the download at most once per second. The timer task sets the flag back
				// to true after 1000 ms and then cancels itself.
				if (networkInfo != null && networkInfo.isAvailable() && flag) {
					Log.e("payreceiver", "------");
					// The download is restarted only when both a callback and its layout are
					// present, so no download is resumed unless one was set up.
					if (UpdateApkLogic.downRequestCallBack != null && UpdateApkLogic.qjbutton1_layout != null) {
						UpdateApkLogic.downRequestCallBack.reStart();
					}
					flag = false;
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							flag = true;
							this.cancel();
						}
					}, 1000);
				} else {
					Log.e("payreceiver", "+++++++++");
				}
			}
		}
	};
	BroadcastReceiver wxReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// WeChat registration is repeated with the stored app id every time this receiver
			// fires.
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
			switch (msg.what) {
			case MSG_SET_ALIAS:
				// Alias and tags are set through separate messages. The field that is not being
				// set is passed as null, each with its own callback.
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;
			case MSG_SET_TAGS:
				JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
				break;
			default:
			}
		}
	};

	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				LogUtils.d("Set tag and alias success");
				break;
			// 6002 is the JPush timeout code. It is only logged here, and nothing is retried.
			case 6002:
				LogUtils.d("Failed to set alias and tags due to timeout. Try again after 60s.");
				break;
			default:
				LogUtils.d("Failed with errorCode = " + code);
			}
		}
	};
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
	private final Timer timer = new Timer();
	private int reqNum = 1;
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				String path = (String) msg.obj;
				File file = new File(path);
				if (!file.exists()) {
					Toast.makeText(MainActivity.this, "文件不存在 path = " + path, Toast.LENGTH_LONG).show();
				} else {
					WXMediaMessage msgData = new WXMediaMessage();
					WXImageObject imgObj = new WXImageObject();
					// check wx version && android sdk version
					String contentPath = "";
					// A content URI is passed only when both the WeChat version check and the
					// Android N check pass. Otherwise the raw file path is given, which is the
					// only form the older combination accepts.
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
					// null for an unreadable image, and createScaledBitmap would then throw.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);

					bmp.recycle();
					// The second argument asks the helper to release the thumbnail after
					// converting it to bytes. This is inferred from the name and is not confirmed
					// here.
					msgData.thumbData = Util.bmpToByteArray(thumbBmp, true);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("img");
					req.message = msgData;
					req.scene = SendMessageToWX.Req.WXSceneSession;
					wxShareApi.sendReq(req);
				}
			} else if (msg.what == 1) {
				// Message 1 loads the start page and stops the timer for good. A cancelled Timer
				// cannot be rescheduled, so later retry messages would fail at timer.schedule.
				loadUrl(launchUrl);
				timer.cancel();
			} else if (msg.what == 3) {
				String path = (String) msg.obj;
				File file = new File(path);
				if (!file.exists()) {
					Toast.makeText(MainActivity.this, "文件不存在 path = " + path, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(MainActivity.this, "保存成功", Toast.LENGTH_LONG).show();
					// The media scanner broadcast makes the saved file appear in gallery apps
					// without waiting for a rescan.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
				}
			} else if (msg.what == 4) {
				Toast.makeText(MainActivity.this, "保存失败", Toast.LENGTH_LONG).show();
			} else if (msg.what == 5) {
				Bundle bundle = msg.getData();
				String path = bundle.getString("path");
				String name = bundle.getString("name");
				// Message 5 builds the target file from the bundle's "path" and "name" entries,
				// joined with "/". For example, "/sdcard/a" and "b.png" give "/sdcard/a/b.png".
				String filePath = path + "/" + name;
				File file = new File(filePath);
				if (!file.exists()) {
					Toast.makeText(MainActivity.this, "文件不存在 path = " + filePath, Toast.LENGTH_LONG).show();
				} else {
					String contentPath = filePath;
					// check android sdk version
					if (checkAndroidNotBelowN()) {
						// On Android N and later the share gets a FileProvider URI, with the
						// package name used as the authority. Read and write access is granted to
						// the WeCom package, because a plain file path cannot be opened by another
						// app there.
						Uri mUri = FileProvider.getUriForFile(MainActivity.this, AppInfoUtils.getAppInfo().getPackageName(), file);
						grantUriPermission("com.tencent.wework", mUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Log.e("MainActivity", "contentPath = " + mUri.toString());
						contentPath = mUri.toString();
					}
					// 分享到企业微信部分
					String	mParamAppID = SharedPreferencesUtils.get(PropertiesUtil.WXWORKAPPID);
					String	mParamAgentId = SharedPreferencesUtils.get(PropertiesUtil.WXWORKAGENTID);
					String mParamWXWORKSchema = SharedPreferencesUtils.get(PropertiesUtil.WXWORKSCHEMA);
					IWWAPI api = WWAPIFactory.createWWAPI(MainActivity.this);
					api.registerApp(mParamWXWORKSchema);
					int appName = getApplicationInfo().labelRes;
					WWMediaImage message = new WWMediaImage();
					message.fileName = name;
					message.filePath = contentPath;
					message.appPkg = getPackageName();
					// The WeCom message shows this app's display name, resolved from the label
					// resource of the application info.
					message.appName = getString(appName);
					message.appId = mParamAppID;
					message.agentId = mParamAgentId;
					api.sendMessage(message);
				}
			} else {
				// Any message code other than 0, 1, 3, 4 and 5 counts as a retry. After the third
				// retry the timer is cancelled and a modal "no network" dialog is shown, and
				// confirming it finishes the activity.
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
								builder.create();
								builder.show();
							} catch (Exception aa) {
								// If the dialog cannot be built or shown, for example because the
								// window is already gone, the activity is finished anyway, so the
								// no-network path always ends the screen.
								MainActivity.this.finish();
							}
						}
					});
				} else {
					// Below the limit the stored task is scheduled to run immediately. A
					// java.util.Timer that has been cancelled throws IllegalStateException on
					// schedule, so this branch must not run after timer.cancel().
					timer.schedule(task, 0);
				}
			}
			super.handleMessage(msg);
		}
	};
}
