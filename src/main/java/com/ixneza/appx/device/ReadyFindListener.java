/*
 * Find button on the ready layer: restores the status panel, then after 600 ms opens find through
 * ReadyFindDelay on the fragment's handler.
 */
package com.ixneza.appx.device;

import android.view.View;

class ReadyFindListener implements View.OnClickListener{
    final CarouselCheckFragment owner;

    ReadyFindListener(CarouselCheckFragment act){
        owner=act;
    }

    @Override
    public void onClick(View v){
        //start search luggage
        owner.communicator.restoreStatusPanel();
        owner.handler.postDelayed(new ReadyFindDelay(this), 600);
    }
}
