/*
 * Process-wide singleton. When an activity pauses, it schedules a check on the main thread one
 * second later; if the app process is then not in the foreground, it shows a long toast naming the
 * app. onResume cancels the pending check, so moving between the app's own screens within that
 * second shows nothing.
 */
package cn.fenritor.vip.ui.ypk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 防界面劫持：页面暂停后若应用已不在前台（被其它应用覆盖或切到后台），提醒用户
 */
public class AntiHijackingUtils {
    private static AntiHijackingUtils instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable check;

    public static synchronized AntiHijackingUtils getinstance() {
        if (instance == null) {
            instance = new AntiHijackingUtils();
        }
        return instance;
    }

    /**
     * 页面回到前台，取消待做的检查
     */
    public void onResume() {
        handler.removeCallbacks(check);
    }

    public void onPause(Activity activity) {
        // The application context is captured so the delayed runnable does not keep the paused
        // activity alive.
        final Context context = activity.getApplicationContext();
        // Only one check is pending at a time; each new pause replaces the previous one.
        handler.removeCallbacks(check);
        check = new Runnable() {
            @Override
            public void run() {
                ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
                ActivityManager.getMyMemoryState(info);
                if (info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Toast.makeText(context, context.getApplicationInfo().loadLabel(context.getPackageManager())
                            + "已进入后台运行，请注意账号安全", Toast.LENGTH_LONG).show();
                }
            }
        };
        handler.postDelayed(check, 1000);
    }
}
