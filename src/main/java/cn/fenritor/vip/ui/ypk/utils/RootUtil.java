/*
 * Reports a device as rooted if the build tags contain test-keys, or if any path in a fixed list
 * of su and Superuser locations exists on disk.
 */
package cn.fenritor.vip.ui.ypk.utils;

import android.os.Build;

import java.io.File;

public class RootUtil {

    /**
     * 测试签名的系统或存在su程序即视为已ROOT
     */
    public static boolean isDeviceRooted() {
        String tags = Build.TAGS;
        // Build.TAGS may be null, so it is tested before contains.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
