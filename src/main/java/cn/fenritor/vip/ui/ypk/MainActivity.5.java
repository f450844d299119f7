package cn.fenritor.vip.ui.ypk;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import cn.jpush.android.helper.Logger;
import cn.fenritor.vip.ui.ypk.cache.CacheData;
import cn.fenritor.vip.ui.ypk.libary.photo.BitmapUtils;
import cn.fenritor.vip.ui.ypk.libary.photo.PhotoPicker;
import cn.fenritor.vip.ui.ypk.pay.PayResultInfo;
import cn.fenritor.vip.ui.ypk.service.PermissionInterface;
import cn.fenritor.vip.ui.ypk.utils.LogUtils;
import cn.fenritor.vip.ui.ypk.utils.PropertiesUtil;
import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;
import cn.fenritor.vip.ui.ypk.utils.SimpleJsonUtils;
import cn.fenritor.vip.ui.ypk.utils.Util;

import com.alipay.sdk.app.OpenAuthTask;
import com.ss.android.larksso.LarkSSO;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity implements PermissionInterface {
    private String takePhotoPath;
    public static Tencent mTencent;


    public enum OutputType {
        FILE_URI(0), BASE64_STRING(1);
        int value;

        private OutputType(int value) {
            this.value = value;
        }

        public static OutputType fromValue(int value) {
            for (OutputType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Invalid enum value specified");
        }
    }

    IWXAPI wxShareApi;
    // 微信刷新时重新注册应用
    BroadcastReceiver wxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            wxShareApi.registerApp(SharedPreferencesUtils.get("WX_APP_ID"));
        }
    };

    private void regToWx() {
        wxShareApi = WXAPIFactory.createWXAPI(this, SharedPreferencesUtils.get("WX_APP_ID"), true);
        wxShareApi.registerApp(SharedPreferencesUtils.get("WX_APP_ID"));
        registerReceiver(wxReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        LogUtils.e("weixin注册初始化===========" + SharedPreferencesUtils.get("WX_APP_ID"));
    }

    private void openThirdUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            String scheme = intent.getScheme();
            if ("commonvefcapp".equals(scheme)) {
                String url = SharedPreferencesUtils.get(PropertiesUtil.NAMESPACE);
                StringBuilder stringBuilder = new StringBuilder();
                url = StringUtils.isNotBlank(url) ? url.replace("fcapp/", "fcapp") : url;
                Uri data = intent.getData();
                String scene = data.getQueryParameter("scene");
                String type = data.getQueryParameter("type");
                String fcsessckid = data.getQueryParameter("fcsessckid");
                stringBuilder.append(url).append("/redirectOrder?scene=").append(Uri.encode(scene)).append("&type=").append(Uri.encode(type)).append("&fcsessckid=").append(Uri.encode(fcsessckid));
                final String url2 = stringBuilder.toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl(url2);
                    }
                });
            }
        }
    }


    public void ADLoadingFisnish() {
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
                    json = String.format(json, jPushExtra);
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
        try {
            JSONObject jsonObject = new JSONObject(param);
            int size = 0;
            if (param.contains("wdNum")) {
                size = jsonObject.getInt("wdNum");
            }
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
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1003);
        }
    }

    /**
     * 支付宝企业支付授权
     *
     * @param appId
     * @param callbackContext
     */
    private void aliCompaneyPay(String appId, CallbackContext callbackContext) {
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
        try {
            CacheData.getInstance().callbackContext = callbackContext;
            CacheData.getInstance().data = param;
            JSONObject jsonObject = new JSONObject(param);
            int maxCount = Integer.parseInt(jsonObject.getString("maxCount"));   // 最大可选照片张数
            String[] PERMISSIONS_STORAGE = { // 读写权限
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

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
                ActivityCompat.requestPermissions((Activity) CacheData.context, PERMISSIONS_STORAGE, 986);
            }
        } catch (Exception e) {
            Logger.e(TAG, "报错了============================" + e);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 992 && resultCode == Activity.RESULT_OK) {
            String resultData = intent.getStringExtra("resultData");
            CacheData.getInstance().callbackContext.success(resultData);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 100) {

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
                        if (TextUtils.isEmpty(photos.get(i))) {
                            continue;
                        }
                        String base64Str = "";
                        try {
                            FileInputStream fis = new FileInputStream(photos.get(i));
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
            Bundle extras = intent.getExtras();
            String payResultCode = extras.getString("pay_result");
            PayResultInfo payResultInfo = new PayResultInfo();
            payResultInfo.setPayType("3");
            payResultInfo.setPayResult("");
            payResultInfo.setPayResultCode(payResultCode);
            String data = SimpleJsonUtils.toJson(payResultInfo);
            Log.d("银联支付回调数据:", data);
            CacheData.getInstance().callbackContext.success(data);

        } else if (resultCode == Activity.RESULT_OK && requestCode == 777) {
            int allLength = intent.getExtras().getInt("allLength");// 总长度
            int drivedRealLength = intent.getExtras().getInt("drivedRealLength");// 已行驶长度
            loadUrl("javascript:navigationEndRefresh('" + drivedRealLength + "')");
        } else if (requestCode == 1 && resultCode == RESULT_OK) { // 拍照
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
                        String js_out1 = new String(bytes);
                        CacheData.getInstance().callbackContext.success(js_out1);
                    }
                } catch (Exception e) {
                    CacheData.getInstance().callbackContext.error("Error compressing image.");
                }
            }
        }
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
        CacheData.getInstance().callbackContext = callbackContext;
        IWXAPI wxShareApi = WXAPIFactory.createWXAPI(this, SharedPreferencesUtils.get("WX_APP_ID"));
        wxShareApi.registerApp(SharedPreferencesUtils.get("WX_APP_ID"));
        try {
            JSONObject jsonObject = new JSONObject(temp);
            if (temp.contains("type")) {   //获取wxauthtoken
                String type = jsonObject.getString("type");
                if ("getWxAuthCode".equals(type)) {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    wxShareApi.sendReq(req);
                }
            } else if (temp.contains("appid")) {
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
        if (temp.contains("title") && temp.contains("description") && temp.contains("webpageUrl")) {
            try {
                JSONObject jsonObject = new JSONObject(temp);
                String title = jsonObject.getString("title");
                String description = jsonObject.getString("description");
                String webpageUrl = jsonObject.getString("webpageUrl");
                String thumb = jsonObject.getString("thumb");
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
        if (temp.contains("imageBase64")) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(temp);
                        String imageBase64 = jsonObject.getString("imageBase64");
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
}
