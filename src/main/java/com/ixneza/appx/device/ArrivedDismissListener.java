/*
 * Dismiss button on the arrived layer: slides that layer off screen, then registers the fragment
 * for RSSI updates.
 */
package com.ixneza.appx.device;

import android.view.View;

class ArrivedDismissListener implements View.OnClickListener{
    final CarouselCheckFragment owner;

    ArrivedDismissListener(CarouselCheckFragment act){
        owner=act;
    }

    @Override
    public void onClick(View v){
        owner.slideOut(owner.layerArrived);
        owner.communicator.startRssiReceiving(owner.self);
    }
}
