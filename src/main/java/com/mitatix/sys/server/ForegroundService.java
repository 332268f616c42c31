/*
 * Keeps a foreground service alive under a persistent notification and uses it to hold an MQTT
 * client connection. onCreate posts the notification once per service instance through
 * startForeground. Each onStartCommand sets the static liveness flag, fetches the shared MqttUtil,
 * turns on its repeat-connect tag and connects only when it reports no connection. onDestroy
 * clears the flag, removes the notification and disconnects, using the client reference stored by
 * onStartCommand.
 */
package com.mitatix.sys.server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.torvilix.pms.MyApplication;
import com.torvilix.pms.R;
import com.torvilix.pms.WelcomeActivity;
import com.torvilix.pms.im.utils.MqttUtil;

import org.mitatix.utils.tools.MyLog;

public class ForegroundService extends Service {
    private static final String TAG = ForegroundService.class.getSimpleName();
    /**
     * Id passed to startForeground; stopForeground(true) in onDestroy removes the notification
     * posted under this id.
     */
    private static final int NOTIFICATION_ID = 1000;
    /**
     * Used both to create the channel on Android O and later and by the builder;
     * NotificationCompat ignores the channel id on older versions.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "notification_channel_id";
    private static final String NOTIFICATION_CHANNEL_NAME = "qyt_foreground_service";
    /**
     * 服务是否存活
     */
    public static boolean serviceIsLive = false;
    MqttUtil mqttUtil;

    @Override
    public void onCreate() {
        super.onCreate();

        MyLog.e(TAG, "前台服务 onCreate =====================");
        //开启前台服务
        startForeground(NOTIFICATION_ID, createForegroundNotification());

    }

    @Override
    public IBinder onBind(Intent intent) {
        MyLog.e(TAG, "前台服务 onBind =====================");
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.e(TAG, "前台服务 onStartCommand =====================");
        serviceIsLive = true;
        MyLog.e(TAG, "前台服务 初始化MQTT客户端 begin =====================");
        mqttUtil = MqttUtil.getInstance(MyApplication.getInstance());
        // Runs on every start command, so each restart re-applies the reconnect setting to the
        // shared client before any connect attempt.
        mqttUtil.setRepeatConnectTag(true);
        //连接服务器
        if(!mqttUtil.isMqttConnect()){
            mqttUtil.doClientConnection();
        }
        MyLog.e(TAG, "前台服务 初始化MQTT客户端 end =====================");
        // The base Service default is START_STICKY on current targets, so the system may recreate
        // the service after killing it, and that calls onStartCommand again.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        MyLog.e(TAG, "前台服务 onDestroy =====================");
        serviceIsLive = false;
        //停止前台服务
        stopForeground(true);
        //断开服务器连接
        mqttUtil.disconnect();
        super.onDestroy();
    }

    private Notification createForegroundNotification() {
        MyLog.e(TAG, "前台服务 createForegroundNotification =====================");
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not replace its user-changed settings, so repeated creation is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("企业通前台服务");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("企业通贴心服务")
                .setContentText("协同办公,让工作更高效")
                .setWhen(System.currentTimeMillis());

        Intent intent = new Intent(this, WelcomeActivity.class);
        // Tapping the notification opens WelcomeActivity. FLAG_UPDATE_CURRENT makes a matching
        // PendingIntent with request code 1 take this intent's extras instead of creating a new
        // one.
        PendingIntent pi = PendingIntent.getActivity(this, 1, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        return builder.build();
    }
}
