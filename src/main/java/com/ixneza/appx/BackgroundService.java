/*
 * A start-only service that marks itself running through a static flag and, when the
 * NeedNotification extra asks for it, posts an app-closed notification. showCloseNotification is
 * static, so other components can post the same notification without the service. Tapping the
 * notification opens DeviceListActivity as a launcher start.
 */
package com.ixneza.appx;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BackgroundService extends Service {

    /**
     * True from onStartCommand until onDestroy; it is static, so callers can read it without
     * binding.
     */
    public static boolean isRunning = false;

    public static void showCloseNotification(Context context){
        // The body puts the current time before the app-closed text, such as "09:41 " followed by
        // that text, and the title is the app name.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Date date = new Date();

        String appExit = context.getResources().getString(R.string.Text_AppClose_Msg);

        String msgBody = df.format(date) + " " + appExit;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, DeviceListActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setStyle(new Notification.BigTextStyle().bigText(msgBody))
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(appExit)
                .setAutoCancel(true)
                .setTicker(appExit)
                .setOngoing(true);

        // Lollipop and newer use a different small-icon resource than older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            notificationBuilder.setSmallIcon(R.drawable.setting_sensitivity_handbag);
        else
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher2);

        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        notificationBuilder.setContentIntent(contentIntent);

        // Posting under GeneralFunctions.alertNotificationId replaces any notification already
        // shown with that id.
        notificationManager.notify(GeneralFunctions.alertNotificationId, notificationBuilder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        Log.d("BackgroundService", "Appx Service On Start");
        isRunning = true;

        boolean flag;

        // A restarted service can receive a null intent; in that case nothing is posted.
        if(intent != null)
            flag = intent.getBooleanExtra("NeedNotification", false);
        else
            flag = false;

        if(flag){
            Log.d("BackgroundService", "Notification requested!");
            showCloseNotification(this);
        }
        else
            Log.d("BackgroundService", "No Notification requested!");

        // Keeps the base class's restart policy.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate(){
        Log.d("BackgroundService", "Appx Service On Create");
        super.onCreate();
    }

    @Override
    public void onDestroy(){
        Log.d("BackgroundService", "Appx Service On Destroy");
        isRunning = false;

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent){
        // Binding is not offered, so the service is reached only through startService.
        return null;
    }
}
