// Stand-in for the JPush Android SDK's Logger: writes to the Android log.
package cn.jpush.android.helper;

import android.util.Log;

public class Logger {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
