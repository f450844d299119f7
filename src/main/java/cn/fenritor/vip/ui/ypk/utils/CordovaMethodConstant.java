/*
 * Holds string action names, each a distinct literal, so every caller that sends or matches an
 * action refers to one shared value instead of retyping it. Several constant names differ from
 * their values: NATIVE_PHOTOPICKER holds "Native_GetImagePicker", NATIVE_PUSHNumber holds
 * "Native_GetBadgeNum" and NATIVE_WXINVOICE holds "Native_GetPostInfo". Case varies too, as in
 * "Native_getNavigationData".
 */
package cn.fenritor.vip.ui.ypk.utils;

public class CordovaMethodConstant {
    //获取cordova 配置
    public static final String NATIVE_GETCORDOVACONFIG = "Native_GetCordovaConfig";
    //开启推送
    public static final String NATIVE_OPENPUSH = "Native_OpenPush";
    //保存到本地
    public static final String NATIVE_LOCALSTORAGE = "Native_LocalStorage";
    //保存图片到相册
    public static final String NATIVE_SAVEPICTURE = "Native_SavePicture";
    //三方支付
    public static final String NATIVE_THIRDPAY = "Native_ThirdPay";
    //云闪付
    public static final String NATIVE_UPPAY = "Native_UPPay";

    /**
     * Unlike the renamed constants listed above, this value repeats the constant's own wording
     * after the Native_ prefix.
     */
    public static final String NATIVE_LOCALNOTIFICATION = "Native_LocalNotification";
    //微信分享
    public static final String NATIVE_WXSHARE = "Native_WeChatShare";

    /**
     * Follows the same Native_ prefix pattern as the other share actions around it.
     */
    public static final String NATIVE_QQSHARE = "Native_QQShare";
    //钉钉分享
    public static final String NATIVE_DINGDINGSHARE = "Native_DingDingShare";
    //发送短信
    public static final String NATIVE_SENDMSG = "Native_SendMsg";
    //拍照
    public static final String NATIVE_TAKEPHOTO = "Native_TakePhoto";
    //图片选择器
    public static final String NATIVE_PHOTOPICKER = "Native_GetImagePicker";

    /**
     * The value is exactly "Native_PushFisnish", and a match needs these exact letters, so code
     * should use the constant rather than a retyped string.
     */
    public static final String NATIVE_PUSHFISNISH = "Native_PushFisnish";

    //结束应用
    public static final String NATIVE_KILLAPP = "Native_KillApp";

    /**
     * Java string comparison is case-sensitive, so "native_accessorylook" is a different string
     * from this value.
     */
    public static final String NATIVE_ACCESSORYLOOK = "Native_AccessoryLook";
    /**
     * The capital P in "FingerPrints" is part of the value.
     */
    public static final String NATIVE_FINGERPRINTS = "Native_FingerPrints";
    //角标
    public static final String NATIVE_PUSHNumber = "Native_GetBadgeNum";
    //原生监听返回
    public static final String NATIVE_HANDLEBACKACTIVE = "Native_HandleBackActive";
    //获取钉钉授权码
    public static final String Native_GetDingdingAuthCode = "Native_GetDingdingAuthCode";
    //获取支付宝授权码
    public static final String Native_GetAlipayAuthCode = "Native_GetAlipayAuthCode";
    //获取企业微信授权码
    public static final String Native_GetQywxAuthCode = "Native_GetQywxAuthCode";
    //获取飞书授权码
    public static final String Native_GetFeishuAuthCode = "Native_GetFeishuAuthCode";
    //获取Umc授权码
    public static final String Native_GetUmcAuthCode = "Native_GetUmcAuthCode";
    //打开小程序
    public static final String Native_StartApplet = "Native_StartApplet";
    //获取剪贴板信息
    public static final String Native_GetClipboardContent = "Native_GetClipboardContent";
    //原生广告加载完成
    public static final String Native_AD_LoginLoadFinish = "Native_AD_LoginLoadFinish";
    //电子发票
    public static final String NATIVE_WXINVOICE = "Native_GetPostInfo";
    //协议
    public static final String NATIVE_AGREEMENT = "Native_Agreement";
    //高德地图
    public static final String NATIVE_GAODENAVIGATION = "Native_GaodeNavigation";
    //导航
    public static final String NATIVE_NAVIGATION = "Native_Navigation";
    //获取导航数据
    public static final String NATIVE_GETNAVIGATIONDATA = "Native_getNavigationData";
    //删除导航文件
    public static final String NATIVE_DELETENAVIGATIONFILE = "Native_deleteNavigationFile";

    //录音
    public static final String NATIVE_GETRECORDAUDIO = "Native_getRecordAudio";
    //下载文件
    public static final String NATIVE_DOWNLOADFILE = "Native_DownloadFile";
    //扫描
    public static final String NATIVE_BOARDSCANNER = "Native_BoardScanner";
    //打开第三方应用
    public static final String NATIVE_OPENTHIRDAPP = "Native_OpenThirdApp";
    //企业微信
    public static final String NATIVE_WXWORK = "Native_Wxwork";
}
