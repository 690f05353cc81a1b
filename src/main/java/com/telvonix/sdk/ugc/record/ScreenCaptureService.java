/*
 * Foreground service that ScreenCaptureManager starts on Android Q and later so that a
 * MediaProjection can be obtained. On Android O and later, onCreate builds a notification whose
 * tap opens the app's launch activity, creates its channel and calls startForeground. Below O it
 * runs as a plain started service. It returns no binder, and start commands get the default
 * Service handling.
 */
package com.telvonix.sdk.ugc.record;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/*
 *  Android Q 开始必须在service前台服务里拿到ScreenCaptureResultData
 */
public class ScreenCaptureService extends Service {
    /**
     * The same id links the notification builder to the channel created later in onCreate.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "1011";

    // our id
    private static final int NOTIFICATION_ID = 19700;

    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // PendingIntents need an explicit mutability flag when targeting Android 12 or later,
            // and this one never needs changing.
            int pendingFlag = PendingIntent.FLAG_IMMUTABLE;
            // A tap on the notification brings the game to the front.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, 0, getPackageManager().getLaunchIntentForPackage(getPackageName()), pendingFlag);

            // Notification for foreground service
            Notification notification = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle("Screen Capture")
                    .setContentText("screenCapture")
                    .setTicker("Screen Capture")
                    .setContentIntent(pendingIntent)
                    .build();

            // create channel
            String description = "Screen Capture";
            // The package name is used as the visible channel name. Creating the channel before
            // startForeground posts the notification is what lets the notification find it.
            NotificationChannel service = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getPackageName(), NotificationManager.IMPORTANCE_DEFAULT);
            service.setDescription(description);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(service);

            // real startup
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
