package cn.fenritor.vip.ui.ypk;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import cn.fenritor.vip.ui.ypk.cache.CacheData;
import cn.fenritor.vip.ui.ypk.entity.LoginResponse;
import cn.fenritor.vip.ui.ypk.entity.SceneryDetailsPicture;
import cn.fenritor.vip.ui.ypk.libary.AppInfoUtils;
import cn.fenritor.vip.ui.ypk.service.PermissionInterface;
import cn.fenritor.vip.ui.ypk.utils.FingerprintUtil;
import cn.fenritor.vip.ui.ypk.utils.LogUtils;
import cn.fenritor.vip.ui.ypk.utils.PropertiesUtil;
import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;
import cn.fenritor.vip.ui.ypk.utils.Util;
import cn.fenritor.vip.ui.ypk.utils.ZhiwenYzLogic;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity
        implements PermissionInterface {
    IWXAPI wxShareApi;
    SceneryDetailsPicture sceneryDetailsPicture;
    public static Tencent mTencent;

    private FingerprintUtil fingerprintUtil;

    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWarning(int code) {
        }

    }

    private void wxShareNwe(String pRequest, final CallbackContext callbackContext) {
        // Without a WeChat AppID, only a toast is shown and the callback is never answered.
        if (StringUtils.isBlank(SharedPreferencesUtils.get("WX_APP_ID"))) {
            Toast.makeText(MainActivity.this, "微信AppID不能为空！", Toast.LENGTH_LONG).show();
        } else {
            try {
                // Only type "2" means a picture share. A missing or other type falls back to a
                // webpage share.
                if (pRequest.contains("type")) {
                    String type = new JSONObject(pRequest).getString("type");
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
            // The presence checks are plain substring tests on the raw JSON text. A key name that
            // appears only inside a value also passes them.
            if (pRequest.contains("title") && pRequest.contains("description") && pRequest.contains("webpageUrl")) {
                LogUtils.e("weixin分享开始===========");
                WXWebpageObject webpage = new WXWebpageObject();
                JSONObject jsonObject = new JSONObject(pRequest);
                String xiaoXiTongZhiTONGZHI = jsonObject.getString("title");
                String wenBenDeShuMing = jsonObject.getString("description");
                String fenXiangDeTpImageUrl = jsonObject.getString("webpageUrl");
                // "thumb" is read with getString but is not part of the key check above, so a
                // request without it throws and nothing is sent.
                String img = jsonObject.getString("thumb");
                webpage.webpageUrl = fenXiangDeTpImageUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = xiaoXiTongZhiTONGZHI;
                msg.description = wenBenDeShuMing;
                if (StringUtils.isNotBlank(img)) {
                    try {
                        URL url = new URL(img);
                        Bitmap bitmap = BitmapFactory.decodeStream(url.openStream());
                        // The downloaded image is scaled to 120x150 for the thumbnail, then
                        // recycled. A failed download only skips the thumbnail, and the share is
                        // still sent.
                        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 120, 150, true);
                        bitmap.recycle();
                        msg.thumbData = Util.bmpToByteArray(thumb, true);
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
     * Compares the installed WeChat's supported API level against a fixed minimum. The context
     * argument is not used.
     */
    public boolean checkVersionValid(Context mContext) {
        int apiValue = wxShareApi.getWXAppSupportAPI();
        return apiValue >= 654314752;
    }

    public boolean checkAndroidNotBelowN() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a FileProvider URI for an existing file and grants read and write access to the
     * WeChat package. Returns null when the file is null or missing. The authority is the package
     * name, so the manifest provider must declare that same authority.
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
            int shareTo = SendMessageToWX.Req.WXSceneSession;
            // shareTo "1" selects the timeline and "2" the favorites. Anything else, or a missing
            // key, keeps the session scene.
            if (pRequest.contains("shareTo")) {//分享到意思是到朋友还是朋友圈
                String shareToStr = jsonObject.getString("shareTo");
                if ("1".equals(shareToStr)) {
                    shareTo = SendMessageToWX.Req.WXSceneTimeline;
                } else if ("2".equals(shareToStr)) {
                    shareTo = SendMessageToWX.Req.WXSceneFavorite;
                }
            }

            // The base64 image is decoded and written on a background thread. The resulting path
            // is handed to the handler with what = 0, and sharing continues from there. Because of
            // this, shareTo is not carried with it.
            if (pRequest.contains("imageBase64")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String imageBase64 = jsonObject.getString("imageBase64");
                            String name = System.currentTimeMillis() + ".png";//为了文件不被覆盖，最后创建的文件名加上时间戳
                            // The extension defaults to .png. It switches to .jpg only when the
                            // data-URL prefix names jpeg or jpg. The millisecond timestamp in the
                            // name keeps successive files from overwriting each other.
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
                // The original bitmap is recycled only after the 80x80 thumbnail has been made
                // from it. The image object was already built from it earlier.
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
        // A local API instance is created from the stored AppID on each call, and the field
        // wxShareApi is not used here. The thumbnail is always the app icon.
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
            if (pRequest.contains("type")) {
                // Type "2" shares a picture by URL. Anything else, or no type at all, shares a
                // webpage.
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
                // DingTalk receives the thumbnail as a URL and fetches it itself, so nothing is
                // downloaded here.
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
        // The Tencent instance is static and created once, using the AppID read on the first call.
        // A later change to the stored AppID has no effect until the process restarts.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(mAppId, this.getApplicationContext(), this.getPackageName());
        }
        boolean isInstallQQ = Boolean.valueOf(mTencent.isSupportSSOLogin(this));
        if (isInstallQQ) {
            if (pRequest.contains("title") && pRequest.contains("description") && pRequest.contains("webpageUrl")) {
                try {
                    JSONObject jsonObject = new JSONObject(pRequest);
                    String xiaoXiTongZhiTONGZHI = jsonObject.getString("title");
                    String wenBenDeShuMing = jsonObject.getString("description");
                    String fenXiangDeTpImageUrl = jsonObject.getString("webpageUrl");

                    Bundle bundle = new Bundle();
                    // req_type 1 is passed to shareToQQ as a number, together with title, summary
                    // and targetUrl. The listener ignores every result.
                    bundle.putInt("req_type", 1);
                    bundle.putString("title", xiaoXiTongZhiTONGZHI);
                    bundle.putString("summary", wenBenDeShuMing);
                    bundle.putString("targetUrl", fenXiangDeTpImageUrl);
                    mTencent.shareToQQ(MainActivity.this, bundle, new BaseUiListener());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(MainActivity.this, "请检查手机QQ客户端是否安装", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The callback is cached globally, so whatever later reads CacheData can answer it. The fields
     * below are only read, and a missing "data" key leaves the callback unanswered here.
     */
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
     * Dispatches on "func". Any exception, including a missing callback path, is only printed, so
     * an unknown or failing func gets no callback reply.
     */
    private void fingerprintOperation(String pRequest, CallbackContext callbackContext) {
        try {
            Log.e("payreceiver", pRequest);
            JSONObject jsonObject = new JSONObject(pRequest);
            if (pRequest.contains("func")) {
                String func = jsonObject.getString("func");
                LoginResponse loginMember = new LoginResponse();
                JSONObject jsonObjectMember;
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

                // The parsed member is stored globally before dispatch. DeleteFingerPrint relies
                // on this, since removeLoginMemberFromZwLoginMemberList reads CacheData.vipMember
                // rather than the request. A request without "member" stores an empty
                // LoginResponse.
                CacheData.getInstance();
                CacheData.vipMember = loginMember;
                if ("CheckSupport".equals(func)) {
                    //检测手机是否启动指纹支付
                    fingerprintUtil = new FingerprintUtil(this);
                    String support = "0";
                    String open = "0";
                    boolean ishard = fingerprintUtil.isHardwareDetected();
                    // Support requires hardware, a secure keyguard and at least one enrolled
                    // fingerprint, all together.
                    if (ishard && fingerprintUtil.isKeyguardSecure() && fingerprintUtil.isHasEnrolledFingerprints()) {
                        support = "1";
                        if ((ZhiwenYzLogic.getInstance()).yzzhiwenischeck()) {
                            open = "1";
                        }
                    }

                    // The reply is built by hand as {"support":"0|1","open":"0|1"}. "open" can
                    // only be "1" when "support" is "1".
                    String result = "{\"support\":\"" + support + "\",\"open\":\"" + open + "\"}";

                    LogUtils.d("检测手机是否开启指纹支付数据回调:", result);
                    callbackContext.success(result);
                } else if ("FingerprintValid".equals(func)) {
                    //指纹登入
                    (ZhiwenYzLogic.getInstance()).openZhiWenpay(func, isUseMobile, this, new ZhiwenYzLogic.ZhiwenPayInter() {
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

                        @Override
                        public void excutYzm(String yzm) {
                            callbackContext.success(yzm);
                        }
                    });
                } else if ("SaveFingerPrint".equals(func)) {
                    // A member is added only when findLoginMemberFromLoginMemberList finds no
                    // match. That keeps the stored list free of duplicates for that lookup.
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
     * Reduces a caller-supplied type or name to its last path segment, so separators cannot place
     * the file in another directory. "." and ".." become "", which the blank checks in the callers
     * then reject. Null stays null.
     */
    private static String fileNamePart(String name) {
        if (name == null) {
            return null;
        }
        String part = new File(name).getName();
        return ".".equals(part) || "..".equals(part) ? "" : part;
    }

    /**
     * Removes the current cached member from the stored fingerprint-login list. Returns false when
     * the list is missing or empty, when no member is cached, or when nothing matches.
     */
    public boolean removeLoginMemberFromZwLoginMemberList() {
        List<LoginResponse> zwLoginMemberList = SharedPreferencesUtils.getObject("ZWKQLOGINLIST", null);
        LoginResponse vipmember = CacheData.vipMember;
        if (zwLoginMemberList != null && !zwLoginMemberList.isEmpty() && vipmember != null) {
            // The list is walked from the end, and only the first matching entry is removed before
            // the list is persisted. Null or empty ids compare as "", so two members that both
            // lack a clkid still match on hyid.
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
            JSONArray fjjh = jsonObject.getJSONArray("fjjh");
            if (fjjh != null && fjjh.length() > 0) {
                JSONObject jo = (JSONObject) fjjh.get(0);
                String url = jo.getString("tpdz");
                String tplx = jo.getString("fjlx");
                String tpmc = jo.getString("fjmc");
                String oringin = jo.getString("origin");
                // The FCC_SESSION cookie for the attachment's origin is saved under COOKIE_KEY,
                // presumably so the later file request can send the session. Only the first
                // matching segment is stored, and it keeps the leading space left by splitting on
                // ";".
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

                if (StringUtils.isBlank(tplx) && StringUtils.isNotBlank(url)) {
                    String[] split = url.split("\\.");
                    if (split.length > 2) {
                        tplx = split[split.length - 1];
                    }
                }
                // Both values go through fileNamePart before the blank check, so "a/b.pdf" becomes
                // "b.pdf" and ".." becomes "", which stops the download.
                tplx = fileNamePart(tplx);
                tpmc = fileNamePart(tpmc);
                if (StringUtils.isNotBlank(url) && StringUtils.isNotBlank(tplx) && StringUtils.isNotBlank(tpmc)) {
                    sceneryDetailsPicture = new SceneryDetailsPicture();
                    sceneryDetailsPicture.setTpdz(url);
                    sceneryDetailsPicture.setTplx(tplx);
                    sceneryDetailsPicture.setTpmc(tpmc);
                    // false marks this as a view request. downloadFile sets true for a
                    // download-only request. filesCallback decides from this flag after the
                    // storage permission check.
                    sceneryDetailsPicture.setOnlyDownload(false);
                    checkFilesSdCardPermission(filesCallback);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback is cached globally before parsing. An invalid request is only printed and
     * leaves it unanswered.
     */
    public void downloadFile(String pRequest, final CallbackContext callbackContext) {
        CacheData.getInstance().callbackContext = callbackContext;
        try {
            JSONObject jsonObject = new JSONObject(pRequest);

            if (pRequest.contains("fileUrl") && pRequest.contains("fileType")) {
                String fileUrl = jsonObject.getString("fileUrl");
                String fileType = jsonObject.getString("fileType");
                String fileName = jsonObject.getString("fileName");
                String wxxtwymmApi = SharedPreferencesUtils.get(PropertiesUtil.WXXTFWDZ);
                // The cookie origin is the configured service address with "fcapp" removed. If
                // that preference is unset, the replace is called on whatever get returns.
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
                // With no file type given, the type is taken from the text after the last dot in
                // the URL. This needs more than two dot-separated parts, e.g. "x.y.doc" gives
                // "doc".
                if (StringUtils.isBlank(fileType) && StringUtils.isNotBlank(fileUrl)) {
                    String[] split = fileUrl.split("\\.");
                    if (split.length > 2) {
                        fileType = split[split.length - 1];
                    }
                }
                // Both values go through fileNamePart before the blank check. A name made only of
                // "." or ".." ends up blank, so no download starts.
                fileType = fileNamePart(fileType);
                fileName = fileNamePart(fileName);
                if (StringUtils.isNotBlank(fileUrl) && StringUtils.isNotBlank(fileType) && StringUtils.isNotBlank(fileName)) {
                    sceneryDetailsPicture = new SceneryDetailsPicture();
                    sceneryDetailsPicture.setTpdz(fileUrl);
                    sceneryDetailsPicture.setTplx(fileType);
                    sceneryDetailsPicture.setTpmc(fileName);
                    sceneryDetailsPicture.setOnlyDownload(true);
                    checkFilesSdCardPermission(filesCallback);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
