/*
 * Starts the background service with NeedNotification set to true whenever a broadcast arrives, so
 * the app-closed notification gets posted.
 */
package com.ixneza.appx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("BootReceiver", "Boot Completed!");
        Intent startServiceIntent = new Intent(context, BackgroundService.class);
        startServiceIntent.putExtra("NeedNotification", true);
        context.startService(startServiceIntent);
    }
}
