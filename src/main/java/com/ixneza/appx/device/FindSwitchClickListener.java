/*
 * Sound switch on the find panel: each tap flips the ring sound and its icons through toggleSound.
 */
package com.ixneza.appx.device;

import android.view.View;

class FindSwitchClickListener implements View.OnClickListener {

    final FindFragment fragment;

    FindSwitchClickListener(FindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.toggleSound();
    }
}
