package cn.fenritor.vip.ui.ypk;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import cn.fenritor.vip.ui.ypk.activity.SingleRouteCalculateActivity;
import cn.fenritor.vip.ui.ypk.cache.CacheData;
import cn.fenritor.vip.ui.ypk.entity.CordovaAppIdConfig;
import cn.fenritor.vip.ui.ypk.entity.GaodeNaviPoi;
import cn.fenritor.vip.ui.ypk.scanner.CustomerScannerActivity;
import cn.fenritor.vip.ui.ypk.service.PermissionInterface;
import cn.fenritor.vip.ui.ypk.utils.LogUtils;
import cn.fenritor.vip.ui.ypk.utils.NaviDataListener;
import cn.fenritor.vip.ui.ypk.utils.PermissionHelper;
import cn.fenritor.vip.ui.ypk.utils.PropertiesUtil;
import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;
import cn.fenritor.vip.ui.ypk.utils.SimpleJsonUtils;
import com.android.dingtalk.openauth.AuthLoginParam;
import com.android.dingtalk.openauth.DDAuthApiFactory;

import cordova.vetech.plugin.commontools.commonTools;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity  implements PermissionInterface {
  /**
   * This is static, so its value is shared by all instances and changes whenever a permission
   * action sets a new code.
   */
  private static int COMMON_ACCESS_PERMISSION = 888;
  private RelativeLayout title_rl1;
  private RelativeLayout title_rl2;
  private RelativeLayout back2_img;
  private ImageView back_img;
  private TextView title_tv;
  private RelativeLayout close1_img;
  private RelativeLayout close2_img;
  private RelativeLayout close1_text_layout;
  private TextView close1_textview;
  private RelativeLayout close2_text_layout;
  private TextView close2_textview;
  private RelativeLayout mainErrorLayout;
  private TextView mainErrorText2;
  private TextView mainErrorReload;
  Boolean isActiveBack;//是否启用返回按钮

  private PermissionHelper permissionHelper;

  private NaviDataListener mNaviDataListener;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.webview_load_layout);
    // Cordova's init() has to run after setContentView() and before the findViewById() lookups and
    // any loadUrl(), so the web view exists when the page loads and the title views can be found.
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
    mainErrorReload.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The error overlay is hidden before reloading, so a failed retry can show it again.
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

    // This is a static reference to this activity, so other components can reach it through
    // CacheData. A newer MainActivity replaces it on each onCreate.
    CacheData.context = this;
    //初始化默认值
    CacheData.getInstance().packageName = getPackageName();
    // This starts as false on every create, so a recreated activity does not inherit the ready
    // flag from an earlier page.
    CacheData.getInstance().h5IsAlready = false;
    initJumpData(getIntent());
    initReceiver();
    initPhoneNumberSDK();
    initPhoneNumberView();
    Bundle extras = getIntent().getExtras();
    // When started with cdvStartInBackground set to true, the whole task goes to the back right
    // after setup, and the page still loads.
    if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
      moveTaskToBack(true);
    }
    //部分租户禁止截屏
    if ("JZCTBPRO".equals(SharedPreferencesUtils.get(PropertiesUtil.COMPID)) || "HAJJ".equals(SharedPreferencesUtils.get(PropertiesUtil.COMPID)) || "HBSL".equals(SharedPreferencesUtils.get(PropertiesUtil.COMPID))) {
      if ("HAJJ".equals(SharedPreferencesUtils.get(PropertiesUtil.COMPID)) || "JZCTBPRO".equals(SharedPreferencesUtils.get(PropertiesUtil.COMPID))) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
      }
    }
    //部分租户改为进入指定H5页面
    if ("HAJJ".equals(SharedPreferencesUtils.get(PropertiesUtil.COMPID)) || "SZPT".equals(SharedPreferencesUtils.get(PropertiesUtil.COMPID))) {
      loadUrlToH5Page();
    } else {
      loadUrl(launchUrl);
    }

    openThirdUrl();
    // 初始化SDK业务
    if ("1".equals(SharedPreferencesUtils.get(PropertiesUtil.INITFLAG)) || !"1".equals(SharedPreferencesUtils.get(PropertiesUtil.SFYYSD))) {
      initSdkData(false);
      registerJpushId();
      afterInit();
    }

    setNaviDataListener(new NaviDataListener() {
      @Override
      public void onDataReceived(String data) {
        // JSONObject.quote turns the data into an escaped, double-quoted JS string literal, so
        // quotes or line breaks in it cannot break the script. For example, a"b becomes "a\"b".
        String url = "javascript:naviCallBack(" + JSONObject.quote(data) + ")";
        loadUrl(url);
      }
    });

    commonTools.IonicBroadcastListener ionicBroadcastListener = new commonTools.IonicBroadcastListener() {
      @Override
      public void callback(String action, JSONArray args, CallbackContext callbackContext) {
        // args[0] is the action name and args[1] is an optional payload, which stays "" when it is
        // absent. An empty args array is ignored with no reply.
        if (args != null && args.length() > 0) {
          try {
            String startAction = args.getString(0);
            String startData = "";
            if (args.length() > 1) {
              startData = args.getString(1);
              LogUtils.d(startData);
            }
            // An unknown action matches no case and gets no callback. Any exception in a handler
            // is only printed, and the page gets no error callback.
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
                // The payload must be a JSON object that has ifActive. isActiveBack becomes true
                // only for "1". It stays null until the first such message arrives.
                JSONObject obj = new JSONObject(startData);
                String ifActive = obj.getString("ifActive");
                isActiveBack = "1".equals (ifActive);
                break;
              case "Native_FingerPrints":
                fingerprintOperation(startData, callbackContext);
                break;
              // 协议JS->natvie
              case "Native_Agreement":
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
              // This action is accepted but does nothing.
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
                // COMMON_ACCESS_PERMISSION is static and shared. Each permission action overwrites
                // it with its own code before building a new PermissionHelper, so it always holds
                // the code of the most recent request.
                COMMON_ACCESS_PERMISSION = 666;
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
                COMMON_ACCESS_PERMISSION = 989;
                permissionHelper = new PermissionHelper(MainActivity.this,  startData, callbackContext, MainActivity.this);
                permissionHelper.requestPermissions();
                break;
              case "Native_TakePhoto":
                COMMON_ACCESS_PERMISSION = 990;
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
    // The listener is kept in the CacheData singleton, and a later onCreate replaces it.
    CacheData.getInstance().ionicBroadcastListener = ionicBroadcastListener;
  }

  /**
   * The callback is stored in CacheData, not answered here, so the result of the scanner activity
   * started with request code 992 can reach the page. 993 is the request code used when camera
   * permission still has to be asked for.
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
        993, new String[]{Manifest.permission.CAMERA});
    }
  }

  private void startCamera() {
    Intent intent = new Intent(this, CustomerScannerActivity.class);
    startActivityForResult(intent, 992);
  }

  /**
   * The reply goes out through the stored CacheData callback. Every entry gets "||" after it,
   * including the last one. For example, ["a","b"] gives "a||b||", and no files gives "". A
   * payload without navigationId throws and sends no reply.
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
      String s = sb.toString();
      CacheData.getInstance().callbackContext.success(s);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A non-blank name deletes only that file. Otherwise every file for navigationId is deleted, and
   * a missing navigationId throws at this point. No reply is ever sent to the callback.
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
   * Unset or blank options fall back to defaults: recordCoord "100", distance "100",
   * isOpenDebugger "0" and carTurnReferenceAngle "". navigationId is required. Without it a toast
   * is shown and nothing starts.
   */
  private void startGaodeNavigation(String startData, CallbackContext callbackContext) {
    try {
      // The listener is published before the navigation screen starts, so results can be pushed
      // back through naviCallBack in the page.
      CacheData.getInstance().listener = mNaviDataListener;
      JSONObject obj = new JSONObject(startData);
      String carTurnReferenceAngle = obj.has("carTurnReferenceAngle") && StringUtils.isNotBlank(obj.getString("carTurnReferenceAngle")) ? obj.getString("carTurnReferenceAngle") : "";
      String recordCoord = obj.has("recordCoord") && StringUtils.isNotBlank(obj.getString("recordCoord")) ? obj.getString("recordCoord") : "100";
      String distance = obj.has("distance") && StringUtils.isNotBlank(obj.getString("distance")) ? obj.getString("distance") : "100";
      String isOpenDebugger = obj.has("isOpenDebugger") && StringUtils.isNotBlank(obj.getString("isOpenDebugger")) ? obj.getString("isOpenDebugger") : "0";
      String navigationId;
      if (obj.has("navigationId") && StringUtils.isNotBlank(obj.getString("navigationId"))) {
        navigationId = obj.getString("navigationId");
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
      // addressArr is required. getJSONArray throws when it is missing, and the exception is
      // swallowed, so navigation silently does not start.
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
          // Only the last point is marked "1" and every earlier one is "0". For example, three
          // points give "0", "0", "1".
          String status = i == array.length() - 1 ? "1" : "0";
          // The constructor takes wd before jd. Keep this argument order when changing it.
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
      // The navigation result comes back under request code 777.
      startActivityForResult(intent, 777);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Notification permission is checked every time the activity becomes visible, so a change made
    // in system settings is picked up on return.
    notificationSettingsForAppIsOpen();
  }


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
      // If the version lookup fails, version stays unset and the config is still returned.
      String versionName = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
      cordovaAppIdConfig.setVersion(versionName);
    } catch (Exception e) {

    }
    callbackContext.success(SimpleJsonUtils.toJson(cordovaAppIdConfig));
  }

  private void getDingdingAuthCode(String startData, CallbackContext callbackContext) {
    try {
      CacheData.getInstance().callbackContext = callbackContext;
      String appkey = SharedPreferencesUtils.get(PropertiesUtil.DINGDINGAPPKEY);
      String domain = SharedPreferencesUtils.get(PropertiesUtil.NAMESPACE);
      //适用多租户指定免登
      if (startData.contains("appkey") && startData.contains("domain")) {
        JSONObject jsonObject = new JSONObject(startData);
        appkey = jsonObject.getString("appkey");
        domain = jsonObject.getString("domain");
      }
      AuthLoginParam.AuthLoginParamBuilder builder = AuthLoginParam.AuthLoginParamBuilder.newBuilder();
      builder.appId(appkey);
      // Every "/fcapp" in the domain is removed. For example, "x.com/fcapp" gives "x.com".
      builder.redirectUri(domain.replace("/fcapp", ""));
      builder.responseType("code");
      builder.scope("openid");
      builder.prompt("consent");
      // The auth code is not returned here. It arrives later through the DingTalk auth flow and
      // goes to the callback stored in CacheData.
      DDAuthApiFactory.createDDAuthApi(this, builder.build()).authLogin();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

}
