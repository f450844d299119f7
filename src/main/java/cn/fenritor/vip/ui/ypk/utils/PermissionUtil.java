/*
 * Runtime-permission helpers. They filter a list down to the permissions not yet granted, detect
 * whether any denied permission can no longer be requested (telling the user to enable it in
 * settings), and forward a request to the system.
 */
package cn.fenritor.vip.ui.ypk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * 尚未授予的权限
     */
    public static String[] getDeniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // Returns an empty array when every permission is already granted.
        return denied.toArray(new String[0]);
    }

    /**
     * 已申请过的权限被用户彻底拒绝（系统不再弹出申请）时返回true，并提示用户到设置中开启
     */
    public static boolean isRefusePermission(Activity activity, String[] deniedPermissions, int requestCode) {
        for (String permission : deniedPermissions) {
            // shouldShowRequestPermissionRationale is also false for a permission that was never
            // requested, so a first-time list of denied permissions returns true here as well.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                Toast.makeText(activity, "请到设置-应用管理-权限管理中开启权限！", Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
