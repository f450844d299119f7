package cn.fenritor.vip.ui.ypk;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.fenritor.vip.ui.ypk.activity.ResultDialog;
import cn.fenritor.vip.ui.ypk.cache.CacheData;
import cn.fenritor.vip.ui.ypk.service.PermissionInterface;
import cn.fenritor.vip.ui.ypk.utils.PropertiesUtil;
import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;
import cn.fenritor.vip.ui.ypk.utils.SimpleJsonUtils;
import cn.fenritor.vip.ui.ypk.utils.cmccutils.Constant;
import cn.fenritor.vip.ui.ypk.utils.cmccutils.PhoneNumberResultInfo;
import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenBackPressedListener;
import com.cmic.gen.sdk.view.GenCheckBoxListener;
import com.cmic.gen.sdk.view.GenCheckedChangeListener;
import com.cmic.gen.sdk.view.GenLoginClickListener;
import com.cmic.gen.sdk.view.GenLoginPageInListener;
import com.brivivan.qzf.hmpaytypesdk.base.Resp;
import com.ss.android.larksso.CallBackData;
import com.ss.android.larksso.IGetDataCallback;
import com.ss.android.larksso.LarkSSO;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.IWWAPIEventHandler;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity implements PermissionInterface {
    boolean isShowResult=true;
    private GenAuthnHelper mGenAuthnHelper;

    // 本机认证控件注册
    private GenTokenListener mListener;
    // 本机认证token
    private String mAccessToken;
    // 本机认证弹框
    public ResultDialog mResultDialog;
    // 本机认证手机号
    private String mSecurityphonep;
    // 本机认证数据
    public String mResultString;
    Handler phoneNumberHandler=new phoneNumberHandler(this);
    /**
     * Static with a WeakReference so queued delayed messages don't keep a finished activity
     * reachable; messages are ignored once the activity is gone or finishing.
     */
    private static class phoneNumberHandler extends Handler{
        private WeakReference<MainActivity> referenceActivity;
        private phoneNumberHandler(MainActivity activity) {
            referenceActivity = new WeakReference<MainActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = referenceActivity.get();
            if(activity != null && !activity.isFinishing()){
                int what = msg.what;
            }
        }
    }
    //企业微信授权获取authcode
    private void getWXWORKAuthCode(String str, CallbackContext callbackContext){
        String APP_ID = SharedPreferencesUtils.get(PropertiesUtil.WXWORKAPPID);
        String AGENT_ID = SharedPreferencesUtils.get(PropertiesUtil.WXWORKAGENTID);
        String SCHEMA = SharedPreferencesUtils.get(PropertiesUtil.WXWORKSCHEMA);
        // registerApp runs with the stored schema before any override from the argument is read,
        // so the registered schema and req.sch can differ.
        IWWAPI api = WWAPIFactory.createWWAPI(this);
        api.registerApp(SCHEMA);
        try {
            // The callback is parked in the CacheData singleton so the asynchronous response
            // handler can reach it; a later request of any of these kinds overwrites it, so only
            // the most recent caller receives a result.
            CacheData.getInstance().callbackContext=callbackContext;
            // Stored preferences are the default; they are replaced only when the argument names
            // all three keys. The check is a substring test, so a value merely containing "appid"
            // also passes and getString then throws if the key itself is absent, which the catch
            // below swallows without answering the callback.
            if(str.contains("appid") && str.contains("agentid") && str.contains("schema")){
                JSONObject jObj;
                jObj=new JSONObject(str);
                APP_ID = jObj.getString("appid");
                AGENT_ID = jObj.getString("agentid");
                SCHEMA = jObj.getString("schema");
            }
            WWAuthMessage.Req req = new WWAuthMessage.Req();
            req.sch = SCHEMA;
            req.appId = APP_ID;
            req.agentId = AGENT_ID;
            req.state = "dd";
            api.sendMessage(req, new IWWAPIEventHandler() {
                @Override
                public void handleResp(BaseMessage resp) {
                    if (resp instanceof WWAuthMessage.Resp) {
                        WWAuthMessage.Resp authResp = (WWAuthMessage.Resp) resp;
                        Log.e("WXWORKAuthCode", "企业微信授权结果:" + authResp.errCode);
                        // Only error codes -1, 1 and 0 answer the callback; any other code leaves
                        // the caller waiting with no result.
                        if(authResp.errCode==-1){
                            CacheData.getInstance().callbackContext.error(authResp.errCode);
                        }else if(authResp.errCode==1){
                            CacheData.getInstance().callbackContext.error(authResp.errCode);
                        }else if(authResp.errCode==0){
                            Log.e("WXWORKAuthCode", "企业微信AuthCode:" + authResp.code);
                            CacheData.getInstance().callbackContext.success(authResp.code);
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //飞书授权获取authcode
    private void getFeishuAuthCode(String str, CallbackContext callbackContext){
        try {
            // Same shared-callback rule as the enterprise WeChat path: a newer request replaces
            // the callback before this SSO flow completes.
            CacheData.getInstance().callbackContext=callbackContext;
            String APP_ID = SharedPreferencesUtils.get(PropertiesUtil.FEISHUAPPID);
            // Substring test as above; without "appid" in the argument the stored FEISHUAPPID is
            // used, and a JSON parse failure is swallowed without calling back.
            if(str.contains("appid")){
                JSONObject jObj;
                jObj=new JSONObject(str);
                APP_ID = jObj.getString("appid");
            }
            ArrayList<String> scopeList = new ArrayList<>();
            scopeList.add("contact:user.employee_id:readonly");
            scopeList.add("contact:user.id:readonly");
            LarkSSO.Builder sdkBuilder = new LarkSSO.Builder()
                    .setAppId(APP_ID)
                    .setServer("Feishu")
                    .setLanguage("zh")
                    .setChallengeMode(false)
                    .setScopeList(scopeList)
                    .setContext(this);
            LarkSSO.inst().startSSOVerify(sdkBuilder, new IGetDataCallback() {
                @Override
                public void onSuccess(CallBackData callbackData) {
                    /**
                     * 授权成功 !!!
                     *
                     */
                    Log.e("FeishuAuthCode", "Auth success, code is:" + callbackData.code + ",codeVerifier is:" + callbackData.codeVerifier);
                    CacheData.getInstance().callbackContext.success(callbackData.code);
                }

                @Override
                public void onError(CallBackData callbackData) {
                    /**
                     * 授权失败!!!
                     */
                    Log.e("FeishuAuthCode", "Auth Failed, errorCode is" + callbackData.code + ",codeVerifier is:" + callbackData.codeVerifier);
                    CacheData.getInstance().callbackContext.error(callbackData.code);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //获取本机号码
    private void getLocalPhoneNumber(String str, CallbackContext callbackContext){
        CacheData.getInstance().callbackContext=callbackContext;
        // Reset so the next token result is recorded into mResultString; the listener clears it
        // after a successful token.
        isShowResult=true;
        // Timeout passed to the SDK is in milliseconds, here 8000 ms.
        mGenAuthnHelper.setOverTime(8000);
        String APP_ID;
        String APP_KEY;
        String YSZC = "";
        String YHXY = "";
        // Nothing happens unless both "appid" and "appkey" appear; otherwise the callback is
        // stored but never answered.
        if(str.contains("appid") && str.contains("appkey")){
            JSONObject jObj;
            try {
                jObj = new JSONObject(str);
                APP_ID = jObj.getString("appid");
                APP_KEY = jObj.getString("appkey");
                // The supplied id and key are persisted, yet displayLogin reads Constant.APP_ID
                // and Constant.APP_KEY, so persistence here does not by itself change the values
                // sent to loginAuth.
                SharedPreferencesUtils.put(PropertiesUtil.PHONENUMBERAPPID,APP_ID);
                SharedPreferencesUtils.put(PropertiesUtil.PHONENUMBERAPPKEY,APP_KEY);
                Log.e("本机号码一键登录==",  "appid is：" + APP_ID);
                if(str.contains("yszc")){
                    YSZC = jObj.getString("yszc");
                }
                if(str.contains("yhxy")){
                    YHXY = jObj.getString("yhxy");
                }
                // Each "$$" pair wraps the carrier-terms link text. The four branches keep the
                // label count matched to the links present: both, privacy only, service only, or
                // neither, with unused slots passed as empty strings.
                if(StringUtils.isNotBlank(YSZC) && StringUtils.isNotBlank(YHXY)){
                    themeConfigBuilder.setPrivacyAlignment("同意服务协议、隐私政策和"+"$$"+"运营商条款"+"$$","服务协议",YHXY,"隐私政策",YSZC,"","","","");
                }else if(StringUtils.isNotBlank(YSZC)) {
                    themeConfigBuilder.setPrivacyAlignment("同意隐私政策和"+"$$"+"运营商条款"+"$$","隐私政策",YSZC,"","","","","","");
                }else if(StringUtils.isNotBlank(YHXY)) {
                    themeConfigBuilder.setPrivacyAlignment("同意服务协议和"+"$$"+"运营商条款"+"$$","服务协议",YHXY,"","","","","","");
                }else {
                    themeConfigBuilder.setPrivacyAlignment("同意"+"$$"+"运营商条款"+"$$","","","","","","","","");
                }
                // themeConfigBuilder is created in initPhoneNumberSDK; that must run before this
                // call or the builder is null.
                themeConfigBuilder.setAuthPageWindowMode(0,0).setThemeId(-1);
                mGenAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());

                displayLogin();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    Dialog alertDialog;

    private void displayLogin() {
        /**
         * 以下均为测速代码
         */
        SharedPreferencesUtils.put("getPrePhoneTimes", 0);
        SharedPreferencesUtils.put("phoneTimes", System.currentTimeMillis());
        // 获取token及认证
        String APP_ID = Constant.APP_ID;
        String APP_KEY = Constant.APP_KEY;
        Log.e("本机号码一键登录==", "APP_ID is：" + APP_ID);
        // On API 23 and later READ_PHONE_STATE is a runtime permission. When it is missing, only
        // the request is issued with code 3000 and login does not start here, so the permission
        // result path must start it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Log.e("本机号码一键登录==","requestPermissions");
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 3000);
            } else {
                Log.e("本机号码一键登录==","SDK_INT >= 23");
                // 3333 is passed through to the SDK as the request code for this login.
                mGenAuthnHelper.loginAuth(APP_ID, APP_KEY, mListener, 3333);
            }
        } else {
            Log.e("本机号码一键登录==","开始登录");
            mGenAuthnHelper.loginAuth(APP_ID, APP_KEY, mListener, 3333);
        }
    }

    private void initPhoneNumberSDK() {
        Log.e(TAG, System.currentTimeMillis() + " ");
        System.out.print(System.currentTimeMillis());
        GenAuthnHelper.setDebugMode(true);
        mGenAuthnHelper = GenAuthnHelper.getInstance(this);
        mGenAuthnHelper.setPageInListener(new GenLoginPageInListener() {
            @Override
            public void onLoginPageInComplete(String code, JSONObject jsonObj) {
                Log.e("本机号码一键登录==进入页面监听==","JSONObject jsonObj：" + jsonObj);
                if (code.equals("200087")){
                    Log.e("本机号码一键登录==initSDK==","page in---------------");
                }
            }
        });
//        ……………………自定义view布局展示……………………………

        RelativeLayout relativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParamsRL = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParamsRL);

        // Inflated with the parent for layout params but not attached, because the SDK receives it
        // through setAuthContentView.
        View empty_layout = getLayoutInflater().inflate(R.layout.empty_layout, relativeLayout, false);
        RelativeLayout returnId = (RelativeLayout) empty_layout.findViewById(R.id.returnId);
        TextView gen_login_auth_change_phonenum_txt = (TextView) empty_layout.findViewById(R.id.gen_login_auth_change_phonenum_txt);
        TextView gen_login_auth_otherlogin_txt = (TextView) empty_layout.findViewById(R.id.gen_login_auth_otherlogin_txt);
        returnId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGenAuthnHelper.quitAuthActivity();
            }
        });
        gen_login_auth_change_phonenum_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing another number resolves the pending callback as success with empty
                // token and type "otherMobile", not as an error, so the web side must branch on
                // type.
                PhoneNumberResultInfo phoneNumberResultInfo = new PhoneNumberResultInfo();
                phoneNumberResultInfo.setMobileEnc("");
                phoneNumberResultInfo.setToken("");
                phoneNumberResultInfo.setType("otherMobile");
                String jObj = SimpleJsonUtils.toJson(phoneNumberResultInfo);
                Log.e("本机号码一键登录==","callbackContext jObj："+ jObj);
                CacheData.getInstance().callbackContext.success(jObj);
                mGenAuthnHelper.quitAuthActivity();
            }
        });
        gen_login_auth_otherlogin_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneNumberResultInfo phoneNumberResultInfo = new PhoneNumberResultInfo();
                phoneNumberResultInfo.setMobileEnc("");
                phoneNumberResultInfo.setToken("");
                // Same shape as above with type "accountLogin".
                phoneNumberResultInfo.setType("accountLogin");
                String jObj = SimpleJsonUtils.toJson(phoneNumberResultInfo);
                Log.e("本机号码一键登录==","callbackContext jObj："+ jObj);
                CacheData.getInstance().callbackContext.success(jObj);
                mGenAuthnHelper.quitAuthActivity();
            }
        });
        //设置授权页布局参数，如（大小、位置、背景等）
        String namespace = SharedPreferencesUtils.get(PropertiesUtil.NAMESPACE);
        // Strips the slash after "fcapp"; e.g. "x/fcapp/" becomes "x/fcapp". When namespace is
        // null the URLs start with the text "null".
        if(StringUtils.isNotBlank(namespace)){
            namespace = namespace.replace("fcapp/","fcapp");
        }
        String YSZC = namespace + "/qyPrivacy?type=1&notShowBackBtn=1";
        String YHXY = namespace + "/qyPrivacy?type=2";
        // Defaults applied at init. getLocalPhoneNumber later calls setPrivacyAlignment again on
        // this same builder and rebuilds, so its privacy links replace these.
        themeConfigBuilder  = new GenAuthThemeConfig.Builder()
                // 设置状态栏是否透明，深色字体
                .setStatusBar(0xff147ed2, false)
                // 添加自定义布局
                .setAuthContentView(empty_layout)
                //添加返回按钮
                .setClauseLayoutResID(R.layout.title_layout,"returnId")
                // 设置导航栏标题文字大小、颜色
                .setNavTextSize(20).setNavTextColor(Color.WHITE).setNavColor(Color.BLUE)
                // 设置手机号码字体大小，颜色，偏移量
                .setNumberSize(24,true).setNumberColor(0xff333333).setNumFieldOffsetY_B(100).setNumFieldOffsetY(100)
                // 设置登录按钮文字， 背景，偏移量，宽度
                .setLogBtnTextColor(Color.WHITE).setLogBtnImgPath("umcsdk_login_btn_bg").setLogBtnText(" ", Color.WHITE, 16, false).setLogBtnOffsetY(300).setLogBtn(500, 45)
                // 登录按钮左右边距
                .setLogBtnMargin(30,30)
                // 未勾选协议时的提示文字
                .setCheckTipText("请先同意协议条款")
                .setGenBackPressedListener(new GenBackPressedListener() {
                    @Override
                    public void onBackPressed() {
                        Toast.makeText(MainActivity.this, "返回键回调", Toast.LENGTH_SHORT).show();
                    }
                })
                .setLogBtnClickListener(new GenLoginClickListener() {
                    @Override
                    public void onLoginClickStart(Context context, JSONObject jObj) {
                        Log.e("本机号码一键登录==点击了一键登录==","onLoginClickStart jObj："+ jObj);
                        // A modal loading dialog blocks the page while the SDK logs in; it can't
                        // be cancelled by touch, only by a key release or by onLoginClickComplete.
                        alertDialog = new AlertDialog.Builder(context).create();
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (event.getAction() == KeyEvent.ACTION_UP) {
                                    dialog.dismiss();
                                    alertDialog = null;
                                }
                                // Consumes only the back key; other keys still dismiss the dialog
                                // on release but are not consumed.
                                return keyCode == KeyEvent.KEYCODE_BACK;
                            }
                        });
                        alertDialog.show();
                        // setContentView is applied after show(), since an AlertDialog's window
                        // content is set up during show.
                        alertDialog.setContentView(LayoutInflater.from(MainActivity.this).inflate(R.layout.loading_alert, null));
                }

                    @Override
                    public void onLoginClickComplete(Context context, JSONObject jObj) {
                        Log.e("本机号码一键登录==点击了一键登录==","onLoginClickComplete jObj："+ jObj);
                        // Null check needed because a key release may already have dismissed and
                        // cleared the dialog.
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                            alertDialog = null;
                        }
                    }
                })
                .setGenCheckBoxListener(new GenCheckBoxListener() {
                    @Override
                    public void onLoginClick(Context context, JSONObject jObj) {
                        Toast.makeText(context, "自定义勾选文本", Toast.LENGTH_LONG).show();
                    }
                })
                .setGenCheckedChangeListener(new GenCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(boolean isChecked) {
                        Log.d("是否勾选协议",isChecked + "");
                    }
                })
                // 设置勾选框图片
                .setCheckedImgPath("umcsdk_check_image").setUncheckedImgPath("umcsdk_uncheck_image").setCheckBoxImgPath("umcsdk_check_image", "umcsdk_uncheck_image", 14, 14)
                // 设置隐私栏的文字信息，自定义部分字体颜色和点击事件
                .setPrivacyState(false).setPrivacyAlignment("同意服务协议、隐私政策和"+"$$"+"运营商条款"+"$$","服务协议",YSZC,"隐私政策",YHXY,"","","","")
                .setPrivacyText(14,0xff666666,0xff147ed2,false,false).setClauseColor(0xff666666,0xff147ed2).setPrivacyMargin(30,30).setPrivacyOffsetY(248).setAppLanguageType(0)
                .setBackButton(true).setWebDomStorage(true).setPrivacyAnimation("umcsdk_anim_shake").setPrivacyBookSymbol(false);
        mGenAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());
    }
    GenAuthThemeConfig.Builder themeConfigBuilder;

    /**
     * 回调结果展示
     */
    private void initPhoneNumberView() {
        Log.e(TAG, System.currentTimeMillis() + " ");
        mResultDialog = new ResultDialog(this);
        mListener = new GenTokenListener() {
            /**
             * 使用GenTokenListener接收免密登录认证接口结果
             */
            @Override
            public void onGetTokenComplete(int code, JSONObject jObj) {
                // A null result only logs; the stored callback is never answered in that case.
                if (jObj != null) {
                    Log.e("本机号码一键登录==","mListener jObj："+jObj.toString());
                    try {
                        // isShowResult limits timing capture to the first result after a request;
                        // it is cleared after a successful token.
                        if (isShowResult){
                            /**
                             * 以下均为测速代码
                             */
                            long time = System.currentTimeMillis() - SharedPreferencesUtils.getLong("phoneTimes",0);
                            jObj.put("phoneTimes", time + "ms");
                            mResultString = jObj.toString();

                        }
                        // Success is detected by the presence of "token", not by the code
                        // argument. The result carries the masked number and token with an empty
                        // type, distinguishing it from the two manual choices.
                        if (jObj.has("token")) {
                            mAccessToken = jObj.optString("token"); // 登录token
                            mSecurityphonep = jObj.optString("securityphone"); // 手机号掩码

                            PhoneNumberResultInfo phoneNumberResultInfo = new PhoneNumberResultInfo();
                            phoneNumberResultInfo.setMobileEnc(mSecurityphonep);
                            phoneNumberResultInfo.setToken(mAccessToken);
                            phoneNumberResultInfo.setType("");
                            String jObj2 = SimpleJsonUtils.toJson(phoneNumberResultInfo);
                            Log.e("本机号码一键登录==","callbackContext jObj："+ jObj2);
                            CacheData.getInstance().callbackContext.success(jObj2);
                            HashMap<String, String> params = new HashMap<>(2);
                            params.put("token", mAccessToken);
                            mGenAuthnHelper.quitAuthActivity();
                            // Delayed message 0x111 reaches phoneNumberHandler, whose
                            // handleMessage reads what but acts on nothing.
                            phoneNumberHandler.sendEmptyMessageDelayed(0x111, 200);
                            isShowResult=false;
                        } else {
                            phoneNumberHandler.sendEmptyMessage(0x111);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("本机号码一键登录==","mListener jObj：失败null");
                }
            }
        };
    }
}
