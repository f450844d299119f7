/*
 * Cordova plugin that forwards every exec call, whatever the action, to the IonicBroadcastListener
 * held in CacheData.
 */
package cordova.vetech.plugin.commontools;

import cn.fenritor.vip.ui.ypk.cache.CacheData;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * H5调用原生的插件：每个调用都交给MainActivity设置的监听处理
 */
public class commonTools extends CordovaPlugin {

    public interface IonicBroadcastListener {
        void callback(String action, JSONArray args, CallbackContext callbackContext);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        // The listener is read on every call, so it must be set before the page makes its first
        // call. The callbackContext is passed on, so the listener answers the page.
        CacheData.getInstance().ionicBroadcastListener.callback(action, args, callbackContext);
        // Returning true means Cordova never treats an action as invalid. Replies come only
        // through callbackContext.
        return true;
    }
}
