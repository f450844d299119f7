/*
 * Holds one process-wide instance of loosely typed state that different screens and plugin
 * callbacks read and write. Two static fields hold the current activity context and the member
 * logged in by fingerprint. Everything else lives on the lazy singleton.
 */
package cn.fenritor.vip.ui.ypk.cache;

import android.content.Context;

import cn.fenritor.vip.ui.ypk.entity.LoginResponse;
import cn.fenritor.vip.ui.ypk.utils.NaviDataListener;
import cordova.vetech.plugin.commontools.commonTools;

import org.apache.cordova.CallbackContext;

/**
 * 全局缓存：当前MainActivity、H5回调及各业务之间传递的数据
 */
public class CacheData {
    // 当前的MainActivity
    public static Context context;
    // 指纹登录的会员
    public static LoginResponse vipMember;

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static CacheData instance;

    public String packageName;
    // H5页面是否已加载完成
    public boolean h5IsAlready;
    // 等待异步结果的H5回调
    public CallbackContext callbackContext;
    public String data;
    public String payType;
    public String navigationId;
    public NaviDataListener listener;
    public commonTools.IonicBroadcastListener ionicBroadcastListener;
    public String doosanUrl;
    public boolean isNeedUpdate;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized CacheData getInstance() {
        if (instance == null) {
            instance = new CacheData();
        }
        return instance;
    }
}
