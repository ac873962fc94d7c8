/*
 * Dismiss button on the ready layer: slides that layer back off screen, and nothing more.
 */
package com.ixneza.appx.device;

import android.view.View;

class ReadyDismissListener implements View.OnClickListener{
    final CarouselCheckFragment owner;

    ReadyDismissListener(CarouselCheckFragment act){
        owner=act;
    }

    @Override
    public void onClick(View v){
        owner.slideOut(owner.layerReady);
    }
}
