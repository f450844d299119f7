/*
 * Contract for a permission requester: it supplies the request code, explanation and permission
 * list, and receives success along with a Cordova callback, failure, or a request to show a popup.
 */
package cn.fenritor.vip.ui.ypk.service;

import org.apache.cordova.CallbackContext;

/**
 * 权限申请的调用方，PermissionHelper通过它取得请求码、说明、权限并回传结果
 */
public interface PermissionInterface {
    int getPermissionsRequestCode();

    String getPermissionsExplain();

    String[] getPermissions();

    void requestPermissionsSuccess(String data, CallbackContext callbackContext);

    void requestPermissionsFail();

    void showPermissionPopUp(String data);
}
