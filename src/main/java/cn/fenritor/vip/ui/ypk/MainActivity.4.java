package cn.fenritor.vip.ui.ypk;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.app.NotificationManagerCompat;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import cn.fenritor.vip.ui.ypk.activity.ThirdWebviewNormalActivity;
import cn.fenritor.vip.ui.ypk.cache.CacheData;
import cn.fenritor.vip.ui.ypk.service.PermissionInterface;
import cn.fenritor.vip.ui.ypk.utils.LogUtils;
import cn.fenritor.vip.ui.ypk.utils.MD5;
import cn.fenritor.vip.ui.ypk.utils.PermissionHelper;
import cn.fenritor.vip.ui.ypk.utils.PropertiesUtil;
import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;
import cn.fenritor.vip.ui.ypk.utils.Util;
import cn.fenritor.vip.ui.ypk.utils.fileutiles.DownSuccessImpl;
import com.amap.api.maps.MapsInitializer;
import com.baidu.location.LocationClient;
import com.ss.android.larksso.LarkSSO;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity implements PermissionInterface {


    /*-------------------------自定义导航----------------------------*/
    private RelativeLayout title_rl1; //标题导航背景布局（带关闭图标，标题）
    private RelativeLayout title_rl2; //标题导航背景布局（仅关闭图标）
    private TextView title_tv;//仅标题文字
    private RelativeLayout close1_img; //导航关闭按钮图标(左)，图标
    private RelativeLayout close2_img;//导航关闭按钮图标（右），图标
    private RelativeLayout close1_text_layout;//导航关闭按钮图标(左)，文字
    private RelativeLayout close2_text_layout;//导航关闭按钮图标（右），文字
    private TextView close1_textview;//关闭按钮文字(左)，标题导航
    private TextView close2_textview;//关闭按钮文字（右），文字

    private PermissionHelper permissionHelper;


    //----说明：设置导航参数，popWindow时打开新页面，否则执行方法oldHandleNavigation
    private void handleNavigation(String str, CallbackContext callbackContext) {
        try {
            // 有methodName这个字段即为老方式设置导航栏
            if (str.contains("methodName")) {
                JSONObject json = new JSONObject(str);
                // 设置新方式
                if ("popWindow".equals(json.getString("methodName")) && str.contains("url")) {
                    // 获取url
                    String url = json.getString("url");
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
                            if (StringUtils.contains(bgcolor, "#")) {
                                title_rl1.setBackgroundColor(Color.parseColor(bgcolor));
                            } else {
                                title_rl1.setBackgroundColor(Color.parseColor("#" + bgcolor));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //----------------------------自定义导航---------------------------------------

    private Boolean alreadyCheckUpdate = isActiveBack = false;

    /**
     * 初始化信息
     */
    private void afterInit() {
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
            if (str.contains("opt")) {
                JSONObject json = new JSONObject(str);
                if ("2".equals(json.getString("opt"))) {
                    notificationSettingsForAppIsOpen();
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        if (Build.VERSION.SDK_INT >= 26) {
                            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                            intent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
                        } else if (Build.VERSION.SDK_INT <= 25 && Build.VERSION.SDK_INT >= 21) {
                            intent.putExtra("app_package", getPackageName());
                            intent.putExtra("app_uid", getApplicationInfo().uid);
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        // 打开失败时转到应用详情页
                        try {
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
        final String isOpen = NotificationManagerCompat.from(this).areNotificationsEnabled() ? "1" : "0";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String sendStr = "javascript:checkPushIsOpen('" + isOpen + "')";
                loadUrl(sendStr);
            }
        });
    }

    private void requestSavePermission(String str, CallbackContext callbackContext) {
        COMMON_ACCESS_PERMISSION = 988;
        permissionHelper = new PermissionHelper(this, str, callbackContext, this);
        permissionHelper.requestPermissions();
    }

    private void savePicture(final String str, final CallbackContext callbackContext) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(str);
                    String saveName = "";
                    if (str.contains("picName")) {
                        saveName = json.getString("picName") + "_";
                    }
                    // 获取时间戳命名的图片
                    String picName = "EXAMPLECO_" + saveName +
                            (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date())) + ".jpg";
                    File pictureFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    pictureFile.mkdirs();
                    final String filesavePath = pictureFile.getAbsolutePath() + File.separator;
                    if (str.contains("base64file")) {
                        final String file = json.getString("base64file");
                        Util.base64ToFile(MainActivity.this,file, picName, filesavePath);
                        Message message = new Message();
                        message.what = 3;
                        message.obj = filesavePath + "/" + picName;
                        handler.sendMessage(message);
                    } else if (str.contains("file")) {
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
        String sfyys = SharedPreferencesUtils.get(PropertiesUtil.SFYYSD);
        regToWx();
        if (isFirstInit && "1".equals(sfyys)) {
            JCollectionAuth.setAuth(getApplicationContext(),true);
            // jiguang 推送
            JPushInterface.init(getApplicationContext());
        }
        MapsInitializer.updatePrivacyShow(getApplicationContext(), true, true);
        MapsInitializer.updatePrivacyAgree(getApplicationContext(), true);
        LocationClient.setAgreePrivacy(true);
        SharedPreferencesUtils.put(PropertiesUtil.INITFLAG,"1");//标记已执行过初始化
    }
    private void registerJpushId() {
        String rid = JPushInterface.getRegistrationID(this.getApplicationContext());
        LogUtils.e("rid===========" + rid);
        //设置tag
        String compid = SharedPreferencesUtils.get(PropertiesUtil.COMPID);
        setTag(compid);
        //存rid，并回传给h5
        if(StringUtils.isNotBlank(rid)) {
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


    // 标识变量
    private static int COMMON_ACCESS_PERMISSION = 888;

    @Override
    protected CordovaWebView makeWebView() {
        SystemWebView webView = (SystemWebView)findViewById(R.id.cordovaWebView);
        return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
    }

    @Override
    protected void createViews() {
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
        alipayHandleData(intent);
        initJumpData(intent);
        //支持极光点击消息
        initJpushData(intent);
        LarkSSO.inst().parseIntent(this, intent);
    }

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
            JSONObject jsonObject1 = new JSONObject(n_extras);
            String bclr = jsonObject1.getString("bclr");

            LogUtils.e("极光点击消息：2" + bclr);
            //存储数据用于未初始化直接打开app
            SharedPreferencesUtils.put(PropertiesUtil.JPUSH_DATA, bclr);
            // 转义后再拼入js，防止注入
            final String safeBclr = bclr.replace("\\", "\\\\").replace("'", "\\'");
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
                if ("cn.fenritor.vetechvip".equals(data.getScheme())) {
                    String query = data.getQuery();
                    Log.i(TAG, "query:" + query);
                    alipayCallbak(query);
                }
            }
        }
    }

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


    private void initJumpData(Intent intent) {
        String compId = SharedPreferencesUtils.get(PropertiesUtil.COMPID);
        if("DOOSAN".equals(compId)) {
            CacheData.getInstance().doosanUrl = "";
            setIntent(intent);
            if (intent != null) {
                Bundle bundle = intent.getExtras();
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
                    username = username.replace("\n", "");
                    password = password.replace("\n", "");
                    StringBuilder stringBuffer = new StringBuilder();
                    stringBuffer.append("username=").append(username).append("&password=").append(password);
                    if (StringUtils.isNotBlank(ddbh)) {
                        ddbh = ddbh.replace("\n", "");
                        stringBuffer.append("&ddbh=").append(ddbh);
                    }
                    if (StringUtils.isNotBlank(rwid)) {
                        rwid = rwid.replace("\n", "");
                        stringBuffer.append("&rwid=").append(rwid);
                    }
                    if (StringUtils.isNotBlank(skipType)) {
                        skipType = skipType.replace("\n", "");
                        stringBuffer.append("&skipType=").append(skipType);
                    }
                    if (StringUtils.isNotBlank(isbpm)) {
                        isbpm = isbpm.replace("\n", "");
                        stringBuffer.append("&isbpm=").append(isbpm);
                    }

                    long timestamp = System.currentTimeMillis();

                    String accesskey = "YOUR_ACCESS_KEY";
                    String aStringBuilder2 = accesskey + timestamp;
                    String sign = MD5.getMessageDigest(aStringBuilder2.getBytes());
                    String namespace = SharedPreferencesUtils.get(PropertiesUtil.NAMESPACE);
                    if (StringUtils.isNotBlank(namespace)) {
                        namespace = namespace.replace("fcapp", "fcopen");
                    }
                    String url = namespace + "/fcsso?sign=" + sign + "&timestamp=" + timestamp + "&" + stringBuffer.toString();
                    CacheData.getInstance().doosanUrl = url;
                    if (CacheData.getInstance().h5IsAlready) {
                        // url含账号密码，不写入日志
                        Log.e("partner", "===================合作方url加载====================");
                        ((MainActivity) CacheData.context).loadUrl(url);
                    }
                }
            }
        }
    }

}
