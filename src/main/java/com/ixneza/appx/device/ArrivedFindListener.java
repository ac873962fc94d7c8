/*
 * Find button on the arrived layer: restores the status panel, then posts ArrivedFindDelay on the
 * fragment's handler 600 ms later.
 */
package com.ixneza.appx.device;

import android.view.View;

class ArrivedFindListener implements View.OnClickListener{
    final CarouselCheckFragment owner;

    ArrivedFindListener(CarouselCheckFragment act){
        owner=act;
    }

    @Override
    public void onClick(View v){
        owner.communicator.restoreStatusPanel();
        owner.handler.postDelayed(new ArrivedFindDelay(this), 600);
    }
}
