/*
 * Back label on the carousel screen: asks the communicator to clear the current fragment, then to
 * restore the status panel.
 */
package com.ixneza.appx.device;

import android.view.View;

class CarouselBackListener implements View.OnClickListener{
    final CarouselCheckFragment owner;
    CarouselBackListener(CarouselCheckFragment act){
        owner=act;
    }

    @Override
    public void onClick(View view) {
        owner.communicator.clearCurrentFragment();
        owner.communicator.restoreStatusPanel();
    }
}
