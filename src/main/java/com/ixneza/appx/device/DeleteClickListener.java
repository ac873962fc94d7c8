/*
 * Forwards a click on the settings delete icon to the host callback's confirmDeleteCurrent; this
 * class deletes nothing itself.
 */
package com.ixneza.appx.device;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final SettingFragment fragment;
    
    DeleteClickListener(SettingFragment fragment) {
        this.fragment = fragment;   
    }
    
    @Override
    public void onClick(View v) {
    	fragment.callback.confirmDeleteCurrent();
    }    	
};
