package cn.fenritor.vip.ui.ypk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.fenritor.vip.ui.ypk.BridgeTestBase;

import com.brivivan.qzf.hmpaytypesdk.activity.SandWebActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;
import standin.CashierGateway;
import standin.StandInServer;

/** payType 9: the cashier SDK against the gateway stand-in. */
public class CashierPayTest extends BridgeTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Writes an order the gateway offers under token: the codes of its payment methods. */
    private void order(String token, String... methods) throws Exception {
        Files.write(new File(folder.getRoot(), "cashier/" + token).toPath(), String.join("\n", methods).getBytes(StandardCharsets.UTF_8));
    }

    private Answer pay(String token) throws Exception {
        Thread.sleep(1100); // the SDK drops a call within a second of the last one
        return call("Native_ThirdPay", "{\"payType\":\"9\",\"tradeNO\":\"https://cashier.paygate.example/cashier/" + token + "\"}");
    }

    private Answer answered(String token) throws Exception {
        Answer answer = pay(token);
        await(answer, 10000);
        return answer;
    }

    private Intent started() throws InterruptedException {
        Intent intent = nextStarted();
        for (int i = 0; i < 500 && intent == null; i++) {
            idle();
            Thread.sleep(20);
            intent = nextStarted();
        }
        return intent;
    }

    @Test
    public void cashierAnswersPerGatewayToken() throws Exception {
        CashierGateway.start(new File("target/standin"));
        StandInServer.dir = folder.getRoot();
        folder.newFolder("cashier");
        order("T_ALIPAY", "01020004");
        order("T_MULTI", "01020004", "01030004", "01040001");
        order("T_EMPTY");
        order("T_WALLET", "01040001");
        order("T_WX", "01010005 {\"appid\":\"wx66\",\"prepayid\":\"wxP1\"}");
        startApp();
        SharedPreferencesUtils.put("CASHIER_RSA_PUBLIC_KEY", CashierGateway.PUBLIC_KEY);

        // one method: the order is placed and Alipay is launched with the gateway's prepayData
        Answer one = pay("T_ALIPAY");
        Intent alipay = started();
        assertTrue(one.messages.isEmpty());
        assertEquals("alipays", alipay.getScheme());
        assertEquals("com.eg.android.AlipayGphone", alipay.getPackage());

        // several methods: the cashier page opens; the page's choice goes back through PayRouter
        Answer multi = pay("T_MULTI");
        Intent page = started();
        assertEquals(SandWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://cashier.paygate.example/cashier/T_MULTI", page.getStringExtra("url"));
        SandWebActivity cashier = Robolectric.buildActivity(SandWebActivity.class, page).setup().get();
        cashier.error("9001", "用户取消");
        idle();
        assertTrue(cashier.isFinishing());
        assertEquals("{\"payType\":\"9\",\"payResult\":\"用户取消\"}", multi.last());

        // the wallet's cashier module answers not paid; WeChat's order reads its extra data, and fails with no WeChat
        assertEquals("{\"payType\":\"9\",\"payResult\":\"钱包支付未完成\"}", answered("T_WALLET").last());
        assertEquals("{\"payType\":\"9\",\"payResult\":\"支付失败\"}", answered("T_WX").last());

        // an empty list and a server error code answer ERROR with their messages
        assertEquals("{\"payType\":\"9\",\"payResult\":\"无可用支付方式\"}", answered("T_EMPTY").last());
        assertEquals("{\"payType\":\"9\",\"payResult\":\"订单不存在\"}", answered("T_UNKNOWN").last());

        // a second call within a second is ignored
        Answer first = pay("T_EMPTY");
        Answer second = call("Native_ThirdPay", "{\"payType\":\"9\",\"tradeNO\":\"https://cashier.paygate.example/cashier/T_EMPTY\"}");
        await(first, 10000);
        await(second, 2000);
        assertEquals(1, first.messages.size());
        assertTrue(second.messages.isEmpty());
    }
}
