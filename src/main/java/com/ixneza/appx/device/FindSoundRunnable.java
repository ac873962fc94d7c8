/*
 * A self-rescheduling ring loop on the find fragment's handler. While active, soundOn and
 * CONNECTED it rings the tag and runs again in 7000 ms; switched off or disconnected it only
 * checks again in 5000 ms.
 */
package com.ixneza.appx.device;

import android.util.Log;

import com.ixneza.appx.ConnectionState;

class FindSoundRunnable implements Runnable {

    final FindFragment fragment;

    FindSoundRunnable(FindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.active) {
            if (fragment.soundOn) {
                if (fragment.state == ConnectionState.CONNECTED) {
                    fragment.communication.ringCurrentTag();
                    Log.d("FindFragment", "SOUND!");
                    fragment.handler.postDelayed(fragment.soundRunnable, 7000);
                } else {
                    Log.d("FindFragment", "NO SOUND! - Disconnected");
                    fragment.handler.postDelayed(fragment.soundRunnable, 5000);
                }
            } else {
                Log.d("FindFragment", "NO SOUND! - switch off");
                fragment.handler.postDelayed(fragment.soundRunnable, 5000);
            }
        } else {
            // Once onStop clears active the loop ends here and resets soundScheduled, so any later
            // run needs a fresh post.
            fragment.soundScheduled = false;
            Log.d("FindFragment", "EXIT SOUND!");
        }
    }
}
