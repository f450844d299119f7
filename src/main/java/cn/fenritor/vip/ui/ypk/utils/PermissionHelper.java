/*
 * Gates an action behind Android runtime permissions described by a PermissionInterface.
 * requestPermissions runs the action at once when nothing is denied. Otherwise it checks
 * per-request-code marks persisted under "APPPERMISSIONMARK" to decide whether to ask the system.
 * The activity must forward its permission results to requestPermissionsResult, which reports
 * success or failure through the same interface.
 */
package cn.fenritor.vip.ui.ypk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import cn.fenritor.vip.ui.ypk.entity.PermissionMark;
import cn.fenritor.vip.ui.ypk.service.PermissionInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.cordova.CallbackContext;

public class PermissionHelper {
    private Activity mActivity;
    private CallbackContext callbackContext;
    private PermissionInterface mPermissionInterface;
    /**
     * Payload passed back unchanged to requestPermissionsSuccess together with callbackContext.
     */
    private String data;

    public PermissionHelper(Activity activity, String data, CallbackContext callbackContext, PermissionInterface permissionInterface) {
        this.mActivity = activity;
        this.data = data;
        this.callbackContext = callbackContext;
        this.mPermissionInterface = permissionInterface;
    }

    public void requestPermissions() {
        // A null or empty result means nothing is missing.
        String[] deniedPermissions = PermissionUtil.getDeniedPermissions(mActivity, mPermissionInterface.getPermissions());
        if (deniedPermissions != null && deniedPermissions.length > 0) {
            boolean isrefuse_auth = false;
            List<PermissionMark> appPermissionMark = (List<PermissionMark>) SharedPreferencesUtils.getObject("APPPERMISSIONMARK",null);
            if (appPermissionMark != null && appPermissionMark.size()>0) {
                for (int i = 0; i < appPermissionMark.size(); i++) {
                    PermissionMark permissionMark = appPermissionMark.get(i);
                    // A code counts as already asked when a mark has the code's decimal text as
                    // its key and "1" as its value; for example, code 986 matches key "986".
                    if (("" + mPermissionInterface.getPermissionsRequestCode()).equals(permissionMark.getKey())) {
                        if ("1".equals(permissionMark.getValue())) {
                            isrefuse_auth = true;
                        }
                    }
                }
            }

            //已请求过的权限，仅请求码986、988再次申请
            if (isrefuse_auth) {
                // Repeat calls for any other code return here with no dialog, no system request
                // and no callback.
                if (mPermissionInterface.getPermissionsRequestCode() == 986
                        || mPermissionInterface.getPermissionsRequestCode() == 988) {

                    // When isRefusePermission is true the method ends without a callback;
                    // otherwise the explanation is shown before the system dialog.
                    if (PermissionUtil.isRefusePermission(mActivity, deniedPermissions,mPermissionInterface.getPermissionsRequestCode())) {
                        return;
                    } else {
                        mPermissionInterface.showPermissionPopUp(mPermissionInterface.getPermissionsExplain());
                        PermissionUtil.requestPermissions(mActivity, deniedPermissions, mPermissionInterface.getPermissionsRequestCode());
                    }
                }
                return;
            }
            //第一次获取权限，记录已请求

            if (appPermissionMark == null) {
                appPermissionMark = new ArrayList<>();
            }
            // The mark is saved before the dialog opens, so even a dismissed dialog sends the next
            // call for this code into the repeat branch above.
            PermissionMark permissionMark = new PermissionMark();
            permissionMark.setKey("" +mPermissionInterface.getPermissionsRequestCode());
            permissionMark.setValue("1");
            appPermissionMark.add(permissionMark);
            SharedPreferencesUtils.putObject("APPPERMISSIONMARK",appPermissionMark);
            // 存在不允许的权限 请求授权
            if (StringUtils.isNotBlank(mPermissionInterface.getPermissionsExplain())) {
                mPermissionInterface.showPermissionPopUp(mPermissionInterface.getPermissionsExplain());
                PermissionUtil.requestPermissions(mActivity, deniedPermissions, mPermissionInterface.getPermissionsRequestCode());
            } else {

                if (PermissionUtil.isRefusePermission(mActivity, deniedPermissions, mPermissionInterface.getPermissionsRequestCode())) {
                    return;
                } else {
                    mPermissionInterface.showPermissionPopUp(mPermissionInterface.getPermissionsExplain());
                    PermissionUtil.requestPermissions(mActivity, deniedPermissions, mPermissionInterface.getPermissionsRequestCode());
                }
            }
        } else {
            mPermissionInterface.requestPermissionsSuccess(data,callbackContext);
        }
    }

    /**
     * Returns true only for this helper's request code, so the caller can try other handlers on
     * false.
     */
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == mPermissionInterface.getPermissionsRequestCode()) {

            // An empty grantResults array (an interrupted or cancelled request) counts as denied.
            boolean hasAllRequestPermissions = grantResults.length > 0;
            // 判断全部权限已允许
            // 循环判断，如果有一个权限申请不通过，则未全部允许
            for (int grantResult : grantResults) {
                // One denial decides the outcome: for {GRANTED, DENIED} the loop stops at the
                // second entry and requestPermissionsFail runs.
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    hasAllRequestPermissions = false;
                    break;
                }
            }
            //权限请求结果回调
            if (hasAllRequestPermissions) {
               mPermissionInterface.requestPermissionsSuccess(data, callbackContext);
            } else {
                mPermissionInterface.requestPermissionsFail();
            }
            return true;
        }
        return false;
    }

}
