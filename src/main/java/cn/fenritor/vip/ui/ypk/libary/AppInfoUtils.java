/*
 * Static helpers that read the current app's package information into a lazily cached AppInfo and
 * query the device. They return the Android ID, check whether a package has a running task, look
 * up a package's uid, and check whether any running service has that uid. getAppInfo caches the
 * result of getInfo, which builds from PackageManager data using VeApplication's context.
 */
package cn.fenritor.vip.ui.ypk.libary;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import cn.fenritor.vip.ui.ypk.VeApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AppInfoUtils {
    private static String phonenumber;
    private static AppInfo appinfo;

    /**
     * A null result from getInfo is not stored, so each later call tries again. A non-null result
     * is kept for the life of the process.
     */
    public static AppInfo getAppInfo(){
        if(appinfo==null){
            appinfo=getInfo();
        }
        return appinfo;
    }


    public static String getANDROID_ID(){
        return Settings.Secure.getString(VeApplication.getAppContext().getContentResolver(),
                Settings.System.ANDROID_ID);
    }
    /**
     * 返回当前程序信息
     */
    public static AppInfo getInfo() {
        AppInfo appInfo = null;
        PackageManager pm = VeApplication.getAppContext().getPackageManager();
        try {

            // GET_CONFIGURATIONS is passed as the flags argument. The fields read below, such as
            // version and install time, are filled regardless of that flag.
            PackageInfo packageInfo = pm.getPackageInfo(VeApplication.getAppContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);

            String packageName = packageInfo.packageName;
            ApplicationInfo app = packageInfo.applicationInfo;
            String appName = app.loadLabel(pm).toString();
            // The masked value is either 0 or the positive flag bit, so "<= 0" means the system
            // flag is not set. For example, an app without FLAG_SYSTEM gives 0, which yields true.
            boolean isUserApp = (app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0;
            int versionCode = packageInfo.versionCode;
            String versionName = packageInfo.versionName;
            String sourceDir = app.sourceDir;
            File file = new File(sourceDir);
            // The size of the installed APK in bytes. File.length gives 0 if the path does not
            // exist.
            long length = file.length();
            // firstInstallTime is epoch milliseconds, formatted in the device's default time zone.
            String firstInstallTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(packageInfo.firstInstallTime));
            appInfo = new AppInfo(appName, packageName, versionCode, versionName, length, firstInstallTime, isUserApp);
        } catch (PackageManager.NameNotFoundException e) {
            // When the name lookup fails, the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return appInfo;
    }

    /***
     * 判断应用是否在运行
     */
    public static boolean isAppRunning(Context context,String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 tasks are examined, so a matching task beyond that count is not seen.
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(100);
        if (runningTasks.size() <= 0) return false;
        for (ActivityManager.RunningTaskInfo task : runningTasks) {
            // A task counts only when the package of its base activity matches exactly.
            if(task.baseActivity.getPackageName().equals(packageName)){
                return true;
            }
        }
        return false;
    }
    public static  int getPackageUid(Context context, String packageName){
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                return applicationInfo.uid;
            }
        } catch (Exception e) {
        }
        // Returned both when the lookup throws, for example for an unknown package, and when no
        // ApplicationInfo comes back.
        return -1;

    }
    public static boolean isProcessRunning(Context context, int uid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 200 running services are checked. A match means that some running service shares
        // the uid, as given by getPackageUid, so -1 never matches.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = am.getRunningServices(200);
        if (runningServiceInfos.size() > 0) {
            for (ActivityManager.RunningServiceInfo appProcess : runningServiceInfos) {
                if (uid == appProcess.uid) {
                    return true;
                }
            }
        }
        return false;
    }
}
