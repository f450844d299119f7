/*
 * Keeps the application context in a static field, then sets up the xUtils library and
 * PropertiesUtil with it when the process starts.
 */
package cn.fenritor.vip.ui.ypk;

import android.app.Application;
import android.content.Context;

import cn.fenritor.vip.ui.ypk.utils.PropertiesUtil;

import org.xutils.x;

public class VeApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the two init calls, so getAppContext returns non-null once onCreate has run.
        appContext = this;
        x.Ext.init(this);
        PropertiesUtil.init(this);
    }
}
