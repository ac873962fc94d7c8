/*
 * Runs on the find Timer's own thread every 10000 ms after toggleSound schedules it, ringing the
 * current tag only while the last state from onRssiUpdate is CONNECTED.
 */
package com.ixneza.appx.device;

import android.util.Log;

import com.ixneza.appx.ConnectionState;

import java.util.TimerTask;

class FindSoundTimerTask extends TimerTask {

    final FindFragment fragment;

    FindSoundTimerTask(FindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.state == ConnectionState.CONNECTED) {
            Log.d("FindFragment", "SOUND!");
            fragment.communication.ringCurrentTag();
        } else {
            Log.d("FindFragment", "NOT SOUND! Device not connected!");
        }
    }
}
