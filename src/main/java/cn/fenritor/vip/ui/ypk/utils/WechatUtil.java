/*
 * Fills a WeChat SDK PayReq from a PayInfo in one of two ways. When payFlow is "1", out_trade_no
 * holds a JSON object whose fields, signature included, come ready-made, and they are copied
 * across. Otherwise the request is built locally: appid from shared preferences, partner id from
 * shh, prepay id from out_trade_no, plus a fresh nonce and timestamp; genPackageSign then signs it
 * with the PayInfo key. The random-string, timestamp and signing helpers exist only to serve
 * genPayReq's local branch.
 */
package cn.fenritor.vip.ui.ypk.utils;

import android.util.Log;

import cn.fenritor.vip.ui.ypk.entity.BasicNameValuePair;
import cn.fenritor.vip.ui.ypk.pay.PayInfo;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付服务
 * 生成微信支付需要的PayReq对象
 */

public class WechatUtil {
    public static PayReq genPayReq(PayInfo payInfo){
        PayReq req = new PayReq();
        // Only the exact string "1" selects the JSON mode; any other value, null included, builds
        // and signs the request locally.
        if("1".equals(payInfo.getPayFlow())){
            // A blank out_trade_no in JSON mode returns a PayReq with every field unset.
            if(StringUtils.isNotBlank(payInfo.getOut_trade_no())){
                try {
                    // Each field is copied only when its key name appears somewhere in the raw
                    // text. If getString then throws, control jumps to the catch, so that field
                    // and the ones after it stay unset.
                    JSONObject jsonObject=new JSONObject(payInfo.getOut_trade_no());
                    if(payInfo.getOut_trade_no().contains("appid")){
                        req.appId=jsonObject.getString("appid");
                    }
                    if(payInfo.getOut_trade_no().contains("noncestr")){
                        req.nonceStr=jsonObject.getString("noncestr");
                    }
                    if(payInfo.getOut_trade_no().contains("package")){
                        req.packageValue=jsonObject.getString("package");
                    }
                    if(payInfo.getOut_trade_no().contains("partnerid")){
                        req.partnerId= jsonObject.getString("partnerid");
                    }
                    if(payInfo.getOut_trade_no().contains("prepayid")){
                        req.prepayId= jsonObject.getString("prepayid");
                    }
                    if(payInfo.getOut_trade_no().contains("sign")){
                        req.sign=jsonObject.getString("sign");
                    }
                    if(payInfo.getOut_trade_no().contains("timestamp")){
                        req.timeStamp= jsonObject.getString("timestamp");
                    }
                    LogUtils.e("微信支付参数appid======="+req.appId);
                    LogUtils.e("微信支付参数noncestr=========="+req.nonceStr);
                    LogUtils.e("微信支付参数package=========="+req.packageValue);
                    LogUtils.e("微信支付参数partnerid======="+req.partnerId);
                    LogUtils.e("微信支付参数prepayid======="+req.prepayId);
                    LogUtils.e("微信支付参数sign======="+req.sign);
                    LogUtils.e("微信支付参数timeStamp======="+req.timeStamp);
                    String sign=req.sign;
                    String prepayid=req.prepayId;
                    String partnerid=req.partnerId;
                    String appid=req.appId;
                    String noncestr=req.nonceStr;
                    String packag=req.packageValue;
                } catch (JSONException e) {
                    // The error is only printed, and the partly filled or empty request is still
                    // returned, so the caller gets no failure signal.
                    e.printStackTrace();
                }
            }
        }else{
            req.appId = SharedPreferencesUtils.get("WX_APP_ID");
            req.partnerId = payInfo.getShh();
            req.prepayId	= payInfo.getOut_trade_no();
            // A fixed package value is used in the locally signed mode.
            req.packageValue = "Sign=WXPay";
            // The nonce is 32 characters; see getRandomStringByLength for the alphabet.
            req.nonceStr	= getRandomStringByLength(32);
            req.timeStamp = String.valueOf(genTimeStamp());
            // genPackageSign joins the pairs in list order. They are added in ascending ASCII key
            // order (appid, noncestr, package, partnerid, prepayid, timestamp), the order WeChat's
            // signing scheme sorts keys into.
            List<BasicNameValuePair> signParams = new LinkedList<BasicNameValuePair>();
            signParams.add(new BasicNameValuePair("appid", req.appId));
            signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
            signParams.add(new BasicNameValuePair("package", req.packageValue));
            signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
            // The signature covers the six values set above, so changing any field of req after
            // this line leaves the sign out of step.
            req.sign = genPackageSign(signParams,payInfo);
            Log.e("TAG", "微信支付参数appid======="+req.appId);
            Log.e("TAG", "微信支付参数noncestr=========="+req.nonceStr);
            Log.e("TAG", "微信支付参数package=========="+req.packageValue);
            Log.e("TAG", "微信支付参数partnerid======="+req.partnerId);
            Log.e("TAG", "微信支付参数prepayid======="+req.prepayId);
            Log.e("TAG", "微信支付参数sign======="+req.sign);
            Log.e("TAG", "微信支付参数timestamp======="+req.timeStamp);
            String sign=req.sign;
            String prepayid=req.prepayId;
            String partnerid=req.partnerId;
            String appid=req.appId;
            String noncestr=req.nonceStr;
            String packag=req.packageValue;
        }
        return req;
    }

    /**
     * 随机字符串生成
     * @param length
     * @return String
     */
    private static String getRandomStringByLength(int length) {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {

            // nextInt(36) gives 0..35, picking one of 26 lowercase letters or 10 digits evenly;
            // length 32 yields a 32-character string such as a mix like "k3f9...".
            int number = random.nextInt(36);
            sb.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(number));
        }
        return sb.toString();
    }

    /**
     * 获得时间戳
     * @return  long 秒
     */
    private static long genTimeStamp() {
        // Integer division truncates to whole seconds, e.g. 12,999 ms gives 12.
        return System.currentTimeMillis() / 1000;
    }


    /**
     * 生成签名
     * @param params
     * @param payInfo
     * @return String签名
     */
    private static String genPackageSign(List<BasicNameValuePair> params, PayInfo payInfo) {
        String appSign=null;
        try{
            StringBuilder sb = new StringBuilder();

            // Each pair becomes "name=value&", with no encoding; e.g. pairs a=1, b=2 and key K
            // give "a=1&b=2&key=K".
            for (int i = 0; i < params.size(); i++) {
                sb.append(params.get(i).getName());
                sb.append('=');
                sb.append(params.get(i).getValue());
                sb.append('&');
            }
            sb.append("key=");
            sb.append(payInfo.getKey());

            //密钥
            appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        }catch(Exception e){
            // On any exception appSign stays null and null is returned as the signature.
            e.printStackTrace();
        }
        Log.e("orion", appSign);
        return appSign;
    }
}
