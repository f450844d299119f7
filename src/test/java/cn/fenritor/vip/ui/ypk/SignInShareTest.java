/*
 * Robolectric tests cover the bridge calls that sign in through partner apps and share to them.
 * Each test starts the app, issues a Native_* call, then plays the partner's side. That side may
 * be an auth activity built from the started intent, a broadcast, an activity result, or a WeChat
 * response sent through the SDK's MMessageActV2. The test then checks the OK or ERROR status and
 * the message in the Answer. Shares are checked in two ways: for most partners through the extras
 * of the started intents, and for WeChat by swapping the app's IWXAPI for a proxy that records
 * each request.
 */
package cn.fenritor.vip.ui.ypk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import cn.fenritor.vip.ui.ypk.cache.CacheData;
import cn.fenritor.vip.ui.ypk.ddauth.DDAuthActivity;
import cn.fenritor.vip.ui.ypk.utils.PropertiesUtil;
import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;
import cn.fenritor.vip.ui.ypk.wxapi.WXEntryActivity;

import com.cmic.gen.sdk.auth.GenLoginAuthActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

public class SignInShareTest extends BridgeTestBase {
    /**
     * Share payload template; %s becomes the thumb, either a file URI or an https address.
     */
    static final String PAGE = "{\"title\":\"T\",\"description\":\"D\",\"webpageUrl\":\"https://s.example/p\",\"thumb\":\"%s\"}";

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * when there is none.
     */
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Joins the extras in key order with single spaces. A missing key shows as null, and an intent
     * without extras throws NullPointerException.
     */
    static String extras(Intent intent, String... keys) {
        StringBuilder all = new StringBuilder();
        for (String key : keys) all.append(intent.getExtras().get(key)).append(' ');
        return all.toString().trim();
    }

    @Test
    public void cmccSignInAnswersTokenOrTheChosenOtherWay() throws Exception {
        startApp();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // An empty payload answers nothing and starts no activity.
        assertTrue(call("Native_GetUmcAuthCode", "{}").messages.isEmpty());
        assertNull(nextStarted());
        String payload = "{\"appid\":\"300011\",\"appkey\":\"K1\"}";
        Answer answer = call("Native_GetUmcAuthCode", payload);
        // The login page is built from the intent the app started. Ticking the first CheckBox and
        // clicking the first Button found depth-first answers a non-empty token and an empty type.
        View page = Robolectric.buildActivity(GenLoginAuthActivity.class, nextStarted()).setup().get().getWindow().getDecorView();
        find(page, CheckBox.class).setChecked(true);
        find(page, Button.class).performClick();
        JSONObject result = new JSONObject(answer.last());
        assertFalse(result.getString("token").isEmpty());
        assertEquals("", result.getString("type"));
        // Each of the two other links answers an empty token with its own type and closes the
        // page. Index 0 pairs the change-number link with otherMobile, and index 1 pairs the
        // other-login link with accountLogin.
        int[] ids = {R.id.gen_login_auth_change_phonenum_txt, R.id.gen_login_auth_otherlogin_txt};
        String[] types = {"otherMobile", "accountLogin"};
        for (int i = 0; i < 2; i++) {
            answer = call("Native_GetUmcAuthCode", payload);
            Activity auth = Robolectric.buildActivity(GenLoginAuthActivity.class, nextStarted()).setup().get();
            auth.findViewById(ids[i]).performClick();
            assertEquals("{\"mobileEnc\":\"\",\"token\":\"\",\"type\":\"" + types[i] + "\"}", answer.last());
            assertTrue(auth.isFinishing());
        }
        answer = call("Native_GetUmcAuthCode", payload);
        // Backing out of the page answers ERROR with resultCode 200020.
        Robolectric.buildActivity(GenLoginAuthActivity.class, nextStarted()).setup().get().onBackPressed();
        assertEquals("ERROR 200020", answer.statuses.get(0) + " " + new JSONObject(answer.last()).getString("resultCode"));
    }

    @Test
    public void dingTalkWeComAndLarkCodesReachThePage() throws Exception {
        startApp();
        install("com.alibaba.android.rimet");
        Answer answer = call("Native_GetDingdingAuthCode", "{\"appkey\":\"ding1\",\"domain\":\"http://t.example/fcapp\"}");
        assertEquals("ding1 http://t.example", extras(nextStarted(), "appId", "redirectUri"));
        // Two results arrive through DDAuthActivity: code dc1 answers OK dc1 and the empty code
        // answers ERROR. Both land in the same Answer, giving statuses [OK, ERROR].
        for (String code : new String[]{"dc1", ""}) {
            Robolectric.buildActivity(DDAuthActivity.class, new Intent().putExtra("authCode", code).putExtra("state", "s").putExtra("error", "e")).create();
        }
        assertEquals("[OK, ERROR] dc1", answer.statuses + " " + answer.messages.get(0));

        install("com.tencent.wework");
        // The schema stored under WXWORKSCHEMA is the broadcast action the result arrives on.
        // errCode 0 answers OK with the code, and -1 answers ERROR with the errCode.
        SharedPreferencesUtils.put(PropertiesUtil.WXWORKSCHEMA, "wwauth1");
        for (int errCode : new int[]{0, -1}) {
            answer = call("Native_GetQywxAuthCode", "{\"appid\":\"ww1\",\"agentid\":\"1000\",\"schema\":\"wwauth1\"}");
            assertEquals("ww1 1000", extras(nextStarted(), "appId", "agentId"));
            activity.sendBroadcast(new Intent("wwauth1").putExtra("errCode", errCode).putExtra("code", "wc1"));
            idle();
            assertEquals(errCode == 0 ? "OK wc1" : "ERROR -1", answer.statuses.get(0) + " " + answer.last());
        }

        // Without com.ss.android.lark installed, the call answers -1 straight away.
        assertEquals("-1", call("Native_GetFeishuAuthCode", "{\"appid\":\"cli_1\"}").last());
        install("com.ss.android.lark");
        for (String extra : new String[]{"larksso_code", "larksso_error"}) {
            answer = call("Native_GetFeishuAuthCode", "{\"appid\":\"cli_1\"}");
            Intent sso = nextStarted();
            assertEquals("cli_1", sso.getStringExtra("appId"));
            // The result comes back as an activity result: larksso_code answers OK with its value,
            // and larksso_error answers ERROR with its value.
            shadowOf(activity).receiveResult(sso, Activity.RESULT_OK, new Intent().putExtra(extra, "fs1"));
            assertEquals(extra.endsWith("code") ? "OK fs1" : "ERROR fs1", answer.statuses.get(0) + " " + answer.last());
        }
    }

    @Test
    public void weChatAuthCodeAndCancelComeThroughWXEntryActivity() throws Exception {
        startApp();
        // errCode 0 answers OK with the code, and -2, the SDK's user-cancel code, answers ERROR
        // -2.
        for (int errCode : new int[]{0, -2}) {
            Answer answer = call("Native_GetPostInfo", "{\"type\":\"getWxAuthCode\"}");
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = errCode;
            resp.code = "wxc1";
            answerThroughWXEntryActivity(resp);
            assertEquals(errCode == 0 ? "OK wxc1" : "ERROR -2", answer.statuses.get(0) + " " + answer.last());
        }
    }

    /** WeChat hands resp back to the app as its SDK does; returns the entry activity. */
    private Activity answerThroughWXEntryActivity(BaseResp resp) {
        // Builds the message the SDK would send: the response serialized into the bundle, the SDK
        // token key, the entry activity as target and the sendresp content. send starts it, and
        // the captured intent then creates WXEntryActivity so its handler runs.
        MMessageActV2.Args weChat = new MMessageActV2.Args();
        weChat.bundle = new Bundle();
        resp.toBundle(weChat.bundle);
        weChat.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        weChat.targetPkgName = activity.getPackageName();
        weChat.targetClassName = WXEntryActivity.class.getName();
        weChat.content = "weixin://sendresp";
        MMessageActV2.send(activity, weChat);
        return Robolectric.buildActivity(WXEntryActivity.class, nextStarted()).create().get();
    }

    @Test
    public void weChatSignInAndMiniProgramAnswersWithNoPageCallbackOnlyCloseTheEntry() throws Exception {
        startApp();
        // With callbackContext cleared, no Answer can receive these responses, so the only check
        // is that the entry activity still finishes.
        CacheData.getInstance().callbackContext = null;
        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "wxc1";
        WXLaunchMiniProgram.Resp miniProgram = new WXLaunchMiniProgram.Resp();
        for (BaseResp resp : new BaseResp[]{login, miniProgram}) {
            assertTrue(answerThroughWXEntryActivity(resp).isFinishing());
        }
    }

    @Test
    public void sharesReachThePartnerApps() throws Exception {
        startApp();
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        // The proxy records sendReq requests and returns true for boolean methods, 0 for int
        // methods and null for everything else, so the share code runs without the WeChat app.
        activity.wxShareApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) sent.add((SendMessageToWX.Req) args[0]);
            return method.getReturnType() == boolean.class ? (Object) true : method.getReturnType() == int.class ? (Object) 0 : null;
        });
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 200x200 PNG, written to the cache dir and passed as a file URI thumb.
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File thumb = new File(activity.getCacheDir(), "t.png");
        Files.write(thumb.toPath(), png.toByteArray());
        String page = String.format(PAGE, thumb.toURI());
        call("Native_WeChatShare", page);
        // Without WX_APP_ID the share stops with a toast and sends nothing.
        assertEquals("微信AppID不能为空！ 0", ShadowToast.getTextOfLatestToast() + " " + sent.size());
        SharedPreferencesUtils.put("WX_APP_ID", "wx1");
        call("Native_WeChatShare", page);
        call("Native_WeChatShare", "{\"type\":\"2\",\"imageBase64\":\"data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}");
        // Waits until two requests are recorded, idling the main looper every 20 ms for up to 5 s;
        // sent.get throws if they never arrive.
        for (long end = System.currentTimeMillis() + 5000; sent.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(20)) idle();
        SendMessageToWX.Req req = sent.get(0);
        assertEquals("T D https://s.example/p true", req.message.title + " " + req.message.description + " "
                + ((WXWebpageObject) req.message.mediaObject).webpageUrl + " " + (req.message.thumbData.length > 0));
        // The data: URL image is written to a .png file of the same byte size and sent by path,
        // along with a thumbnail.
        String image = ((WXImageObject) sent.get(1).message.mediaObject).imagePath;
        assertTrue(image.endsWith(".png") && new File(image).length() == png.size() && sent.get(1).message.thumbData.length > 0);
        // a thumbnail or picture that is no image (decoded as null, as Android does): sent without a thumbnail
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File text = new File(activity.getCacheDir(), "t.txt");
        Files.write(text.toPath(), "text".getBytes());
        call("Native_WeChatShare", String.format(PAGE, text.toURI()));
        call("Native_WeChatShare", "{\"type\":\"2\",\"imageBase64\":\"" + Base64.encodeToString("text".getBytes(), Base64.NO_WRAP) + "\"}");
        for (long end = System.currentTimeMillis() + 5000; sent.size() < 4 && System.currentTimeMillis() < end; Thread.sleep(20)) idle();
        assertEquals("https://s.example/p null null", ((WXWebpageObject) sent.get(2).message.mediaObject).webpageUrl + " "
                + sent.get(2).message.thumbData + " " + sent.get(3).message.thumbData);

        // Once installed, the WeCom and rimet packages receive the page as extras on started
        // intents, and WeCom also gets the WXWORKAPPID value.
        install("com.tencent.wework");
        install("com.alibaba.android.rimet");
        SharedPreferencesUtils.put(PropertiesUtil.WXWORKAPPID, "ww1");
        page = String.format(PAGE, "https://s.example/t.png");
        call("Native_Wxwork", page);
        assertEquals("T D https://s.example/p https://s.example/t.png ww1", extras(nextStarted(), "title", "description", "webpageUrl", "thumbUrl", "appId"));
        call("Native_DingDingShare", page);
        assertEquals("T D https://s.example/p https://s.example/t.png", extras(nextStarted(), "title", "content", "url", "thumbUrl"));
        // Without the QQ package the share only shows a toast; after install it starts an intent
        // with req_type 1 and the page fields.
        call("Native_QQShare", page);
        assertEquals("请检查手机QQ客户端是否安装", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mobileqq");
        call("Native_QQShare", page);
        assertEquals("1 T D https://s.example/p", extras(nextStarted(), "req_type", "title", "summary", "targetUrl"));
    }
}
