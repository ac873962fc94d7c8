/*
 * Toggles the alarm switch on tap. Turning it on while CONNECTED is refused: the switch stays off,
 * the ready layer slides in, a ringtone plays and the redraw is skipped. Any other tap reports the
 * new value to the communicator and redraws.
 */
package com.ixneza.appx.device;

import android.view.View;

import com.ixneza.appx.ConnectionState;
import com.ixneza.appx.GeneralFunctions;

class SwitchClickListener implements View.OnClickListener{
    final CarouselCheckFragment owner;
    SwitchClickListener(CarouselCheckFragment frag){
        owner=frag;
    }

    @Override
    public void onClick(View view) {
        owner.switchOn=!owner.switchOn;

        if(owner.switchOn){
            if(owner.state==ConnectionState.CONNECTED){
                owner.switchOn=false;

                owner.communicator.setFindEnabled(owner.switchOn);

                owner.slideIn(owner.layerReady);
                //play default ringtone
                GeneralFunctions.playDefaultRingtone();
                return;
            }
        }

        owner.communicator.setFindEnabled(owner.switchOn);
        owner.updateAlarmView();
    }
}
