/*
 * Posts the order's fields as a URL-encoded form to the given address on a background thread and
 * takes the trimmed response body as the transaction number. On the UI thread it then starts the
 * UnionPay payment with that number and the given mode. Any exception during the request gives
 * null, which onPostExecute turns into a failure toast instead of a payment.
 */
package cn.fenritor.vip.ui.ypk.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import cn.fenritor.vip.ui.ypk.pay.OrderInfo;

import com.unionpay.UPPayAssistEx;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 把订单提交到服务端取交易流水号（tn），再以 tn 调起银联支付。
 */
public class AsyncOrderTask extends AsyncTask<Void, Void, String> {

    private final Activity activity;
    private final OrderInfo orderInfo;
    private final String mode;
    private final String url;

    public AsyncOrderTask(Activity activity, OrderInfo orderInfo, String mode, String url) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.mode = mode;
        this.url = url;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            OrderInfo o = orderInfo;
            // The array alternates names and values: even indexes are form keys and odd ones are
            // their values. The length must therefore stay even when fields are added, or the loop
            // reads past the end.
            String[] fields = {"Version", o.getVersion(), "BusiType", o.getBusiType(), "MerId", o.getMerId(),
                    "MerOrderNo", o.getMerOrderNo(), "OrderAmt", o.getOrderAmt(), "MerBgUrl", o.getMerBgUrl(),
                    "RemoteAddr", o.getRemoteAddr(), "TranDate", o.getTranDate(), "TranTime", o.getTranTime(),
                    "RiskData", o.getRiskData(), "AccessType", o.getAccessType(), "InstuId", o.getInstuId(),
                    "AcqCode", o.getAcqCode(), "TranType", o.getTranType(), "CurryNo", o.getCurryNo(),
                    "SplitType", o.getSplitType(), "SplitMethod", o.getSplitMethod(), "MerSplitMsg", o.getMerSplitMsg(),
                    "BankInstNo", o.getBankInstNo(), "MerPageUrl", o.getMerPageUrl(), "CommodityMsg", o.getCommodityMsg(),
                    "MerResv", o.getMerResv(), "CardTranData", o.getCardTranData(), "TranReserved", o.getTranReserved(),
                    "PayTimeOut", o.getPayTimeOut(), "TimeStamp", o.getTimeStamp(), "Signature", o.getSignature()};
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                // The separator goes before every pair except the first, so the body has no
                // leading or trailing '&'.
                if (i > 0) body.append('&');
                // A null value is sent as an empty string; for example, a null MerResv becomes
                // MerResv= in the body.
                body.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // For HTTP error statuses getInputStream throws, which lands in the catch and makes
            // the result null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            // Surrounding whitespace such as a trailing newline is removed, so only the
            // transaction number reaches the SDK.
            return bytes.toString("UTF-8").trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String tn) {
        // This covers both a failed request (null) and a server reply with an empty body.
        if (TextUtils.isEmpty(tn)) {
            Toast.makeText(activity, "获取交易流水号失败", Toast.LENGTH_SHORT).show();
            return;
        }
        UPPayAssistEx.startPay(activity, null, null, tn, mode);
    }
}
