package cn.fenritor.vip.ui.ypk;
import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import cn.fenritor.vip.ui.ypk.cache.CacheData;
import cn.fenritor.vip.ui.ypk.pay.AlipayTools;
import cn.fenritor.vip.ui.ypk.pay.OrderInfo;
import cn.fenritor.vip.ui.ypk.pay.PayInfo;
import cn.fenritor.vip.ui.ypk.pay.PayResultInfo;
import cn.fenritor.vip.ui.ypk.service.PermissionInterface;
import cn.fenritor.vip.ui.ypk.tasks.AsyncOrderTask;
import cn.fenritor.vip.ui.ypk.utils.CalendarUtil;
import cn.fenritor.vip.ui.ypk.utils.LogUtils;
import cn.fenritor.vip.ui.ypk.utils.PermissionHelper;
import cn.fenritor.vip.ui.ypk.utils.PropertiesUtil;
import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;
import cn.fenritor.vip.ui.ypk.utils.SimpleJsonUtils;
import cn.fenritor.vip.ui.ypk.utils.WechatUtil;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.brivivan.qzf.hmpaytypesdk.base.CallBack;
import com.brivivan.qzf.hmpaytypesdk.base.HmPayTypeSdk;
import com.brivivan.qzf.hmpaytypesdk.base.Resp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity  implements PermissionInterface {

    private PermissionHelper permissionHelper;

    // 通知、文件权限申请码
    private static int COMMON_ACCESS_PERMISSION=888;

    public interface PermissionsResultCallback{
        public void resultCallback(boolean isAllGranted);
    }

    public void checkFilesSdCardPermission(PermissionsResultCallback permissionsResultCallback){
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ActivityCompat.checkSelfPermission(CacheData.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(CacheData.context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                if (permissionsResultCallback!=null) permissionsResultCallback.resultCallback(true);
            }else{
                permissionsAlert("为了更方便您头像设置、上传附件、机票改签、发票识别，我们会在您授权同意后获取您的照片、媒体内容和文件权限",985, perms);
            }
        } else {
            if (permissionsResultCallback!=null) permissionsResultCallback.resultCallback(true);
        }
    }

    public void thirdPay(String data, final CallbackContext callbackContext){
        try {
             JSONObject jsonObject = new JSONObject(data);
            final PayInfo info = new PayInfo();
            if(data.contains("tradeNO"))info.setOut_trade_no(jsonObject.getString("tradeNO"));
            if(data.contains("payFlow")) info.setPayFlow(jsonObject.getString("payFlow"));
            if(data.contains("payCode")) info.setDjdm(jsonObject.getString("payCode"));//平台记账单号
            if(data.contains("userName")) info.setUserName(jsonObject.getString("userName"));
            final String payType = jsonObject.getString("payType");
            if(data.contains("path") && !"8".equals(payType)) info.setPath(jsonObject.getString("path"));
            if(!"1".equals(info.getPayFlow())){
                if(data.contains("partner"))info.setShh(jsonObject.getString("partner"));
                if(data.contains("seller"))info.setSkzh(jsonObject.getString("seller"));
                if(data.contains("privatekey"))info.setKey(jsonObject.getString("privatekey"));
                if(data.contains("productName"))info.setSubject(jsonObject.getString("productName"));
                if(data.contains("productDescription"))info.setBody(jsonObject.getString("productDescription"));
                if(data.contains("amount"))info.setPrice(jsonObject.getString("amount"));
                if(data.contains("notifyURL"))info.setHddz(jsonObject.getString("notifyURL"));
            }
            if("1".equals(payType)){
                new AlipayTools(MainActivity.this, info, new AlipayTools.PayCallBack() {
                    @Override
                    public void execut(String payResult) {
                        LogUtils.e("execut", payResult);
                        PayResultInfo payResultInfo = new PayResultInfo();
                        payResultInfo.setPayType(payType);
                        payResultInfo.setPayResultCode(payResult);
                        payResultInfo.setPayResult("");
                        String json = SimpleJsonUtils.toJson(payResultInfo);
                        LogUtils.e("toJson", json);
                        callbackContext.success(json);
                    }
                }).toPay();
            } else if("2".equals(payType)){
                String wxAppId = SharedPreferencesUtils.get("WX_APP_ID");
                CacheData.getInstance().callbackContext = callbackContext;
                IWXAPI api = WXAPIFactory.createWXAPI(MainActivity.this, wxAppId);
                api.registerApp(wxAppId);
                boolean sendReq=api.sendReq(WechatUtil.genPayReq(info));
                LogUtils.e("TAG","sendReq"+sendReq);
                if(!sendReq){
                    callbackContext.error("");
                }
            } else if("3".equals(payType)){
                CacheData.getInstance().payType = payType;
                CacheData.getInstance().callbackContext = callbackContext;
                if(StringUtils.isNotBlank(info.getOut_trade_no())) UPPayAssistEx.startPay(MainActivity.this, null, null,info.getOut_trade_no(), "00");
            } else if("4".equals(payType)){

            }else if("5".equals(payType)){
                CacheData.getInstance().callbackContext = callbackContext;
                if(StringUtils.isNotBlank(info.getOut_trade_no()) && info.getOut_trade_no().contains("||")) callCMBApp(info.getOut_trade_no().split("\\|\\|")[0]);
            } else if("6".equals(payType)){
                CacheData.getInstance().payType = payType;
                CacheData.getInstance().callbackContext = callbackContext;
                IWXAPI wxApi = WXAPIFactory.createWXAPI(MainActivity.this, SharedPreferencesUtils.get("WX_APP_ID"));
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = info.getUserName();
                req.path = info.getPath();
                req.miniprogramType = 0;
                wxApi.sendReq(req);
            } else if("7".equals(payType)){
                CacheData.getInstance().payType = payType;
                CacheData.getInstance().callbackContext = callbackContext;
                String wxAppId = SharedPreferencesUtils.get("WX_APP_ID");
                IWXAPI wxApi = WXAPIFactory.createWXAPI(MainActivity.this, wxAppId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = info.getUserName();
                req.path = info.getPath();
                if(data.contains("tktest")){
                    // 小程序版本：1 开发版，2 体验版，其他 正式版
                    String running=jsonObject.getString("tktest");
                    if("1".equals(running))  req.miniprogramType = 1;
                    else if ("2".equals(running))  req.miniprogramType = 2;
                    else req.miniprogramType = 0;
                }else {
                    req.miniprogramType = 0;
                }
                LogUtils.e("TAG","data"+data);
                LogUtils.e("TAG","appId"+wxAppId);
                wxApi.sendReq(req);
            }else if("8".equals(payType)){
                CacheData.getInstance().payType = payType;
                CacheData.getInstance().callbackContext = callbackContext;
                LogUtils.e("TAG","sendPayRequest：1");
                UnifyPayRequest UPPayRequest = new UnifyPayRequest();
                LogUtils.e("TAG","sendPayRequest：2");
                UPPayRequest.payChannel = "04";
                LogUtils.e("TAG","sendPayRequest："+info.getOut_trade_no());
                UPPayRequest.payData =info.getOut_trade_no();
                LogUtils.e("TAG","sendPayRequest："+SimpleJsonUtils.toJson(UPPayRequest));
                UnifyPayPlugin.getInstance(MainActivity.this).sendPayRequest(UPPayRequest);
            }else if("9".equals(payType)){
                HmPayTypeSdk.getInstance().cashierPay(this, info.getOut_trade_no(), new CallBack() {
                    @Override
                    public void onResult(Resp resp) {
                        PayResultInfo payResultInfo = new PayResultInfo();
                        payResultInfo.setPayType(payType);
                        payResultInfo.setPayResultCode(resp.funcCode);
                        payResultInfo.setPayResult("");
                        switch (resp.status) {
                            case "FINISH":
                                System.out.println("SDK->APP FINISH "+resp.funcCode);
                                System.out.println("需调用服务端接口查询支付结果");
                                break;
                            case "SUCCESS":
                                System.out.println("SDK->APP SUCCESS "+resp.funcCode);
                                break;
                            case "ERROR":
                                System.out.println("SDK->APP ERROR "+resp.errMsg);
                                if(!TextUtils.isEmpty(resp.exceptionMsg))System.out.println("异常信息：" + resp.exceptionMsg);
                                payResultInfo.setPayResult(resp.errMsg);
                                break;
                            default:
                                break;
                        }
                        String json = SimpleJsonUtils.toJson(payResultInfo);
                        LogUtils.e("toJson", json);
                        callbackContext.success(json);
                    }
                });
            }else if("10".equals(payType)){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String out_trade_no = info.getOut_trade_no();
                            JSONObject jsonObject1 = new JSONObject(out_trade_no);
                            OrderInfo orderInfo = assembleOrder(jsonObject1);
                            String wechatUrl = SharedPreferencesUtils.get(PropertiesUtil.WXXTFWDZ);
                            AsyncOrderTask task = new AsyncOrderTask(MainActivity.this, orderInfo, "00", wechatUrl);
                            task.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    private OrderInfo assembleOrder(JSONObject jsonObject) throws JSONException {

        String tranDate = jsonObject.getString("TranDate");
        String curryNo = jsonObject.getString("CurryNo");
        String remoteAddr = jsonObject.getString("RemoteAddr");
        String payTimeOut = jsonObject.getString("PayTimeOut");
        String busiType = jsonObject.getString("BusiType");
        String orderAmt = jsonObject.getString("OrderAmt");
        String version = jsonObject.getString("Version");
        String merOrderNo = jsonObject.getString("MerOrderNo");
        String signature = jsonObject.getString("Signature");
        String merId = jsonObject.getString("MerId");
        String merBgUrl = jsonObject.getString("MerBgUrl");
        String tranTime = jsonObject.getString("TranTime");
        String commodityMsg = jsonObject.getString("CommodityMsg");
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setVersion(version);
        orderInfo.setBusiType(busiType);
        orderInfo.setMerId(merId);
        orderInfo.setMerBgUrl(merBgUrl);
        orderInfo.setRemoteAddr(remoteAddr);
        orderInfo.setMerOrderNo(merOrderNo);
        orderInfo.setOrderAmt(orderAmt);
        orderInfo.setTranDate(tranDate);
        orderInfo.setTranTime(tranTime);
        orderInfo.setAccessType("0");
        orderInfo.setInstuId("");
        orderInfo.setAcqCode("000000000000014");
        orderInfo.setTranType("");
        orderInfo.setCurryNo(curryNo);
        orderInfo.setSplitType("");
        orderInfo.setSplitMethod("");
        orderInfo.setMerSplitMsg("");
        orderInfo.setMerResv("");
        orderInfo.setSignature(signature);
        orderInfo.setPayTimeOut(payTimeOut);
        orderInfo.setCommodityMsg(commodityMsg);
        orderInfo.setBankInstNo("");
        orderInfo.setMerPageUrl("");
        orderInfo.setTranReserved("");
        orderInfo.setCardTranData("");
        orderInfo.setTimeStamp("");
        orderInfo.setRiskData("");
        return orderInfo;
    }

    //客户端发送通知栏通知
    public void localNotifty(String data, CallbackContext callbackContext) {
        COMMON_ACCESS_PERMISSION = 985;
        permissionHelper=new PermissionHelper(MainActivity.this,data,callbackContext,MainActivity.this);
        permissionHelper.requestPermissions();
    }

    //相机拍照
    public void cameraNotifty(String data, CallbackContext callbackContext) {
        COMMON_ACCESS_PERMISSION = 986;
        permissionHelper=new PermissionHelper(MainActivity.this,data,callbackContext,MainActivity.this);
        permissionHelper.requestPermissions();
    }

    // 操作cookId
    private void operateCookId(String data, CallbackContext callbackContext) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String method = jsonObject.getString("type");
            if ("set".equals(method)) {
                if (data.contains("value") && data.contains("key")) {
                    String cookId_key = jsonObject.getString("key");
                    String cookId_value = jsonObject.getString("value");
                    if (StringUtils.isNotBlank(cookId_key) && StringUtils.isNotBlank(cookId_value)) {
                        SharedPreferencesUtils.put(cookId_key, cookId_value);
                    }
                }
            } else if ("get".equals(method)) {
                if (data.contains("key")) {
                    String cookId_key = jsonObject.getString("key");
                    if (StringUtils.isNotBlank(cookId_key)) {
                        String cookId = SharedPreferencesUtils.get(cookId_key);
                        LogUtils.e("COOKID","cookId====="+cookId);
                        callbackContext.success(cookId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //消息通知权限检测
    private void sendMsgNotify(String data, CallbackContext callbackContext) {
        COMMON_ACCESS_PERMISSION = 987;
        permissionHelper=new PermissionHelper(MainActivity.this,data,callbackContext,MainActivity.this);
        permissionHelper.requestPermissions();
    }

    /**
     * 添加日历提醒
     */
    private void staticAddCalendarEvent(final Context context, String title, String desc, long time) {

        int calId = CalendarUtil.checkAndAddCalendarAccount(context);
        if (calId < 0) {
            return;
        }
        //获取起始时间
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(time + 2 * 60 * 60 * 1000);    //开始时间后2小时后
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        TimeZone timeZone = TimeZone.getDefault();

        values.put(CalendarContract.Events.DTSTART, mCalendar.getTimeInMillis()); //起始时间
        values.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis()); // 结束时间
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, desc);
        values.put(CalendarContract.Events.CALENDAR_ID, calId); //插入账户的id
        values.put(CalendarContract.Events.EVENT_LOCATION, "");
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());
        values.put(CalendarContract.Events.GUESTS_CAN_MODIFY, true);
        values.put(CalendarContract.Events.HAS_ALARM, 1);

        String[] perms = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            permissionsAlert("为了向您提供临近行程提醒服务，我们会在您授权同意后获取可读取/写入您日历的权限",985, perms);
            return;
        }
        Uri event = cr.insert(CalendarContract.Events.CONTENT_URI, values);
        if (event == null) { // 添加日历事件失败，直接调用intent
            addCalendarEvent(context, title, desc, time);
            return;
        }
        //事件提醒的设定
        long eventID = Long.parseLong(event.getLastPathSegment());
        ContentValues reminders = new ContentValues();
        reminders.put(CalendarContract.Reminders.MINUTES, 0);
        reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
        reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

        Uri uri2 = cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);
        if (uri2 == null) {
            addCalendarEvent(context, title, desc, time);
        }
    }

    /**
     * 添加日历事件,传纯粹的intent
     */
    private void addCalendarEvent(Context context, String title, String desc, long time) {
        //获取起始时间
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(time + 2 * 60 * 60 * 1000);    //开始时间后2小时后
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, mCalendar.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                .putExtra(CalendarContract.Events.ALL_DAY, false)// 是否全天日程事件
                .putExtra(CalendarContract.Events.EVENT_LOCATION, "")
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, desc); // 描述
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * 删除日历事件
     *
     * @param context
     * @param title   通过标题删除日历
     */

    public void deleteCalendarEvent(final Context context, String title) {

        String[] perms = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            permissionsAlert("为了向您提供临近行程提醒服务，我们会在您授权同意后获取可读取/写入您日历的权限",985, perms);
            return;
        }
        Cursor eventCursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null);
        if (eventCursor == null) {//查询返回空值
            if (eventCursor != null) {
                eventCursor.close();
            }
            return;
        }
        try {
            if (eventCursor.getCount() > 0) {
                //遍历所有事件，找到title跟需要查询的title一样的项
                for (eventCursor.moveToFirst(); !eventCursor.isAfterLast(); eventCursor.moveToNext()) {
                    String eventTitle = eventCursor.getString(eventCursor.getColumnIndex("title"));
                    if (!TextUtils.isEmpty(title) && title.equals(eventTitle)) {
                        int eventId = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Calendars._ID));  //取得id
                        Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                        int rows = context.getContentResolver().delete(deleteUri, null, null);
                        if (rows == -1) {        //事件删除失败
                            return;
                        }
                    }
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }



}
