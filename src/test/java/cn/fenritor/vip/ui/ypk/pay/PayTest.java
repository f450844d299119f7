/*
 * Tests the Native_ThirdPay bridge call for payTypes 1, 2, 3, 5, 6, 7, 8 and 10. Each test sends a
 * JSON payload through pay and then checks one of three things: what was started (an intent, or a
 * request for a result), what a fake WeChat content provider received, or what came back through
 * the Answer. Alipay signing is also checked directly with a fresh RSA key. WeChat tests first
 * need installWeChat to register a WeChat package that the SDK accepts. WeChat's reply is replayed
 * through WXPayEntryActivity, and the UnionPay result is fed back with receiveResult. The ChinaPay
 * test polls, because its transaction number arrives asynchronously from StandInServer.
 */
package cn.fenritor.vip.ui.ypk.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import cn.fenritor.vip.ui.ypk.BridgeTestBase;
import cn.fenritor.vip.ui.ypk.cache.CacheData;
import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;
import cn.fenritor.vip.ui.ypk.wxapi.WXPayEntryActivity;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.UPPayActivity;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Native_ThirdPay for each payType but the cashier (CashierPayTest). */
public class PayTest extends BridgeTestBase {

    /**
     * Sends the payload as JSON text to the bridge method and returns the Answer that each test
     * reads with last() or messages.
     */
    private Answer pay(JSONObject payload) throws Exception {
        return call("Native_ThirdPay", payload.toString());
    }

    /** WeChat as the SDK finds it installed (its signing certificate as the SDK holds it). */
    private void installWeChat() throws Exception {
        // The order built in the WeChat test and the first provider argument expected in the mini
        // program test both use this same app id, "wx0test".
        SharedPreferencesUtils.put("WX_APP_ID", "wx0test");
        // The certificate is read from the SDK's own private constant by reflection, so the fake
        // package carries exactly the signature the SDK holds.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayUI");
        // Registers the package with Robolectric's package manager, so lookups of com.tencent.mm
        // succeed for the rest of the test.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
    }

    /**
     * Registered under WeChat's provider authority in the mini program test. Its query only
     * records the selection arguments and returns null, so nothing is read back.
     */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Static so the test can read it after the call. It is never reset, so it holds whatever
         * the latest query passed.
         */
        static String[] args;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] selectionArgs, String o) { args = selectionArgs; return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void alipaySignsTheOrderTextAndAnswersWithoutPayingWhenPayFlowIsNotOne() throws Exception {
        startApp();
        // A fresh 1024-bit RSA pair is made for each run. The private key goes to the app
        // Base64-encoded in its standard PKCS#8 form, which is what getEncoded gives for RSA.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String key = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
        // payFlow "0" means the app only answers: payResult comes back empty and no payment is
        // started.
        Answer answer = pay(new JSONObject().put("payType", "1").put("payFlow", "0").put("tradeNO", "A1").put("privatekey", key));
        await(answer, 5000);
        assertEquals("{\"payType\":\"1\",\"payResult\":\"\"}", answer.last());

        // Separately proves that AlipayTools.sign, given the same key through PayInfo, gives a
        // Base64 SHA1withRSA signature over the UTF-8 bytes that verifies with the matching public
        // key.
        PayInfo info = new PayInfo();
        info.setKey(key);
        String order = "partner=\"2088\"&out_trade_no=\"A1\"";
        java.security.Signature verify = java.security.Signature.getInstance("SHA1WithRSA");
        verify.initVerify(keys.getPublic());
        verify.update(order.getBytes(StandardCharsets.UTF_8));
        assertTrue(verify.verify(Base64.getDecoder().decode(new AlipayTools(activity, info, null).sign(order))));
    }

    @Test
    public void wechatPayHandsThePayloadToWeChatAndItsAnswerReachesThePage() throws Exception {
        startApp();
        installWeChat();
        // The whole WeChat order travels as JSON text in tradeNO. Its prepayid and sign must come
        // out as the _wxapi_payreq_ extras checked below.
        String order = new JSONObject().put("appid", "wx0test").put("noncestr", "n1").put("package", "Sign=WXPay")
                .put("partnerid", "p1").put("prepayid", "wx201").put("sign", "S1").put("timestamp", "1700000000").toString();
        Answer answer = pay(new JSONObject().put("payType", "2").put("payFlow", "1").put("tradeNO", order));
        Intent toWeChat = nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("wx201", toWeChat.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("S1", toWeChat.getStringExtra("_wxapi_payreq_sign"));

        // An errCode of -2 reaches the page as payResultCode "-2", and payResult stays empty.
        weChatPayAnswer(-2);
        assertEquals("{\"payType\":\"2\",\"payResult\":\"\",\"payResultCode\":\"-2\"}", answer.last());
    }

    /** WeChat's answer to a payment, as it reaches WXPayEntryActivity; returns that activity. */
    private Activity weChatPayAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The extras mark the intent as coming from the com.tencent.mm package, so
        // WXPayEntryActivity takes the PayResp in the bundle as WeChat's answer.
        Intent back = new Intent(activity, WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, 0, "com.tencent.mm"));
        // Only create() is run, which is enough for the entry to handle the answer. The caller can
        // then check whether it is finishing.
        return Robolectric.buildActivity(WXPayEntryActivity.class, back).create().get();
    }

    @Test
    public void wechatPayAnswerWithNoPageCallbackOnlyClosesTheEntry() throws Exception {
        startApp();
        // With no page callback stored there is nobody to answer, yet the entry must still finish
        // rather than stay open.
        CacheData.getInstance().callbackContext = null;
        assertTrue(weChatPayAnswer(0).isFinishing());
    }

    @Test
    public void unionPayAnswersUnpaidWithItsPayResult() throws Exception {
        startApp();
        // payType 3 starts UnionPay for a result, and tradeNO travels as the "tn" extra.
        Answer answer = pay(new JSONObject().put("payType", "3").put("tradeNO", "TN3"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("TN3", started.intent.getStringExtra("tn"));
        Activity upPay = Robolectric.buildActivity(UPPayActivity.class, started.intent).create().get();
        // UPPayActivity is only created, with no user step. The result it sets is handed back as
        // if it had returned, and the page then sees payResultCode "cancel".
        shadowOf(activity).receiveResult(started.intent, shadowOf(upPay).getResultCode(), shadowOf(upPay).getResultIntent());
        assertEquals("{\"payType\":\"3\",\"payResult\":\"\",\"payResultCode\":\"cancel\"}", answer.last());
    }

    @Test
    public void cmbPayWithoutTheBankAppShowsTheNotice() throws Exception {
        startApp();
        // With no bank app installed, nothing is sent to the page; only the notice dialog appears.
        assertTrue(pay(new JSONObject().put("payType", "5").put("tradeNO", "{\"a\":1}||x")).messages.isEmpty());
        assertEquals("请前往官方渠道下载正版 招商银行app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void miniProgramRequestCarriesTheVersionFromTktest() throws Exception {
        startApp();
        installWeChat();
        // Queries to the com.tencent.mm.sdk.comm.provider authority now reach WeChatProvider,
        // which records their arguments.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        pay(new JSONObject().put("payType", "7").put("userName", "gh_1").put("path", "pages/pay?id=1").put("tktest", "2"));
        // payType 7 with tktest "2" must give the arguments app id, userName, path, "2". Only the
        // first four are compared, because the array may hold more.
        assertArrayEquals(new String[]{"wx0test", "gh_1", "pages/pay?id=1", "2"}, java.util.Arrays.copyOf(WeChatProvider.args, 4));
        pay(new JSONObject().put("payType", "6").put("userName", "gh_1").put("path", "p"));
        // payType 6 without tktest sends "0" as the version.
        assertEquals("0", WeChatProvider.args[3]);
    }

    @Test
    public void chinaUmsGetsThePayData() throws Exception {
        startApp();
        installWeChat();
        pay(new JSONObject().put("payType", "8").put("tradeNO", "{\"qrCode\":\"U8\"}").put("path", "ignored"));
        Intent request = nextStarted();
        // The qrCode JSON in tradeNO passes unchanged as payData, with payChannel "04"; path plays
        // no part.
        assertEquals("04", request.getStringExtra("payChannel"));
        assertEquals("{\"qrCode\":\"U8\"}", request.getStringExtra("payData"));
    }

    @Test
    public void chinaPayOrderGetsATransactionNumberForUnionPay() throws Exception {
        // The server is started before the app, and the requests it records are inspected below.
        StandInServer.start();
        startApp();
        JSONObject order = new JSONObject();
        // Twelve order fields, each set to its own name in lower case.
        for (String field : new String[]{"TranDate", "CurryNo", "RemoteAddr", "PayTimeOut", "BusiType", "OrderAmt", "Version",
                "Signature", "MerId", "MerBgUrl", "TranTime", "CommodityMsg"}) {
            order.put(field, field.toLowerCase());
        }
        pay(new JSONObject().put("payType", "10").put("tradeNO", order.put("MerOrderNo", "M10").toString()));
        ShadowActivity.IntentForResult started = null;
        // Waits up to 250 rounds of idling the main looper and sleeping 20 ms, about 5 s, because
        // the transaction number arrives asynchronously.
        for (int i = 0; i < 250 && (started = shadowOf(activity).getNextStartedActivityForResult()) == null; i++) {
            idle();
            Thread.sleep(20);
        }
        // The last recorded request must carry MerOrderNo "M10". The server's answer becomes the
        // "tn" extra for UnionPay, with mode "00".
        StandInServer.Request request = StandInServer.requests.get(StandInServer.requests.size() - 1);
        assertEquals("M10", request.params.get("MerOrderNo"));
        assertEquals(request.answer, started.intent.getStringExtra("tn"));
        assertEquals("00", started.intent.getStringExtra("mode"));

        // order.put changes the same object, so only MerOrderNo becomes empty. Getting a number
        // then fails, and a toast says so instead of UnionPay starting.
        pay(new JSONObject().put("payType", "10").put("tradeNO", order.put("MerOrderNo", "").toString()));
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals("获取交易流水号失败", ShadowToast.getTextOfLatestToast());
    }
}
