/*
 * Serializable holder for facts about an installed app: its label, package name, version name and
 * code, file size, whether it is a user app, and its first install time as text, plus an icon and
 * a permission array. The fields are public, and apart from getPackageName the getters return them
 * unchanged. AppInfoUtils fills one through the seven-argument constructor.
 */
package cn.fenritor.vip.ui.ypk.libary;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class AppInfo implements Serializable{
    /**
     * Fixed serialization version, also exposed by the static getSerialversionuid.
     */
    private static final long serialVersionUID = 1L;

    /**应用程序名*/
    public String appName;
    /**包名*/
    public String packageName;
    /**版本名*/
    public String versionName;
    /**版本code*/
    public int versionCode;
    /**文件大小*/
    public long length;
    /**是否是用户app*/
    public boolean isUserApp;
    /**首次安装时间*/
    public String firstInstallTime;
    /**图标*/
    public Drawable icon;
    /**
     * Neither constructor sets requestedPermissions or icon, so both stay null unless assigned
     * directly.
     */
    public String[] requestedPermissions;

    public AppInfo() {
        super();
    }

    /**
     * The parameter order puts versionCode before versionName, unlike the field order, so check
     * the argument order at call sites.
     */
    public AppInfo(String appName, String packageName, int versionCode,
                   String versionName, long length, String firstInstallTime, boolean isUserApp) {
        super();
        this.appName = appName;
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.length = length;
        this.firstInstallTime = firstInstallTime;
        this.isUserApp = isUserApp;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        // A null, empty or whitespace-only packageName yields the fixed "cn.fenritor" fallback
        // instead of itself.
        return StringUtils.isNotBlank(packageName) ? packageName : "cn.fenritor";
    }

    public boolean isUserApp() {
        return isUserApp;
    }

    public long getLength() {
        return length;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getFirstInstallTime() {
        return firstInstallTime;
    }

    /**
     * @return the icon
     */
    public Drawable getIcon() {
        return icon;
    }

    /**
     * @return the requestedPermissions
     */
    public String[] getRequestedPermissions() {
        return requestedPermissions;
    }

    /**
     * Returns the serialization constant, 1L.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
