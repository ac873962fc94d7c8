/*
 * Closes the name and icon panel through the host activity's communicator when the back label is
 * tapped.
 */
package com.ixneza.appx.device;

import android.view.View;

class NameIconBackClickListener implements View.OnClickListener{
    final NameIconFragment fragment;
    
    NameIconBackClickListener(NameIconFragment fragment){
        this.fragment = fragment;
    }
    
    public void onClick(View v){
        fragment.communicator.closeNameIcon();
    }
}
