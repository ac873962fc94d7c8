/*
 * Remembers the user's music-stream volume and can switch between it and the maximum. Each change
 * notification re-reads the music volume into currentVolume unless ignoreChange is set; the alert
 * code sets the flag before raising the volume to maximum and clears it after restoring
 * currentVolume, so that the raised level is not taken as the user's choice.
 */
package com.ixneza.appx;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

public class VolumeObserver extends ContentObserver {

    Context context;
    AudioManager audioManager;
    int maxVolume;
    int currentVolume;
    boolean ignoreChange;
    final DeviceListActivity listActivity;

    public VolumeObserver(
        DeviceListActivity deviceListActivity,
        Context cont, 
        Handler handler
    ) {
        super(handler);
        listActivity = deviceListActivity;
        context = cont;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Both are read once here; onChange keeps currentVolume up to date afterwards.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume  = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        ignoreChange = false;
    }

    public void restoreMaxVolume() {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_SHOW_UI);
        Log.d("DeviceListActivity", "Set Max Vol!");
    }

    /**
     * With showUI true the system shows its volume panel during the change.
     */
    public void restoreCurrentVolume(boolean showUI) {
        int flag = showUI
            ? AudioManager.FLAG_SHOW_UI
            : 0;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, flag);
        Log.d("DeviceListActivity", "Set Current Vol!");
    }

    public void setIgnoreChange(boolean isIgnore) {
        ignoreChange = isIgnore;
    }

    @Override
    public boolean deliverSelfNotifications() {
        // Returning false means the observer does not ask for notifications of changes it caused
        // itself.
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Log.d("DeviceListActivity", "change detected!");
        // No check is made on which setting changed; any notification re-reads the music volume.
        if (ignoreChange) {
            Log.d("DeviceListActivity", "Ignore Change!");
        } else {
            currentVolume  = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.d("DeviceListActivity", "Current volume"+String.valueOf(currentVolume));
        }

    }

}
