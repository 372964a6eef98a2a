/*
 * Keeps the app in the foreground by posting an ongoing notification that opens
 * AppcatServiceLauncherActivity when tapped. On Android O and later a high-importance channel is
 * created first, because notifications there need a channel id. The service asks to be restarted
 * after being killed and does not support binding.
 */
package com.sylarix.enterprise.appcat.appcatclient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

public class ForegroundService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private static final String LOG_TAG = "ForegroundService";
    private static final int FOREGROUND_SERVICE_ID = 1010;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(LOG_TAG, "Start Foreground Service");

        Intent activityIntent = new Intent(this, AppcatServiceLauncherActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                activityIntent, 0);

        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        String channelId = "";
        // createNotificationChannel is only called on O and later because NotificationChannel does
        // not exist before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel();
        }

        Notification buildNotification = new NotificationCompat.Builder(this, channelId)
                .setContentTitle("Appcat Foreground Service")
                .setTicker("Appcat")
                .setContentText("Appcat service running in background")
                .setSmallIcon(com.sylarix.enterprise.appcat.appcatclient.R.drawable.ic_launcher_web)
                .setContentIntent(pendingIntent)
                .setOngoing(true).build();

        // The notification is posted and then passed to startForeground under the same id 1010, so
        // both refer to one notification rather than two.
        notificationManager.notify(FOREGROUND_SERVICE_ID, buildNotification);

        startForeground(FOREGROUND_SERVICE_ID, buildNotification);
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // may then be called with a null intent, which this method does not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(LOG_TAG, "Stop Foreground Service");
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel() {
        String channelId = "appcat_channel";
        String channelName = "Appcat Foreground Service";

        NotificationChannel notificationChannel = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setLightColor(Color.BLUE);
        // VISIBILITY_PRIVATE shows the notification on a secure lock screen but hides its content.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
        return channelId;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
