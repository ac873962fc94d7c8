/*
 * Back button on the last-seen panel: asks the host to close that panel and does nothing else.
 */
package com.ixneza.appx.device;

import android.view.View;

class LastSeenBackClickListener implements View.OnClickListener {

    final LastSeenFragment fragment;

    LastSeenBackClickListener(LastSeenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.communication.closeLastSeenPanel();
    }
}
