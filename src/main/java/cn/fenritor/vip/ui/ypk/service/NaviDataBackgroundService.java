/*
 * Started service that only posts an ongoing, low-importance notification and promotes itself to
 * the foreground. Its shown code does no other work and refuses binding.
 */
package cn.fenritor.vip.ui.ypk.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import cn.fenritor.vip.ui.ypk.R;

/**
 * 导航页面进入后台时启动的前台服务，保持行车轨迹继续记录
 */
public class NaviDataBackgroundService extends Service {

    private static final String CHANNEL_ID = "navi_data_channel";
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist from Android 8.0 on; creating one with an id that already
        // exists just updates it, so doing this on every start command is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "导航轨迹记录", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("导航中，正在记录行车轨迹")
                .setOngoing(true)
                .build();
        // The fixed id means repeated start commands replace the same notification rather than
        // adding new ones.
        startForeground(NOTIFICATION_ID, notification);
        // If the process is killed, the system does not recreate this service; it runs again only
        // when it is started explicitly.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
