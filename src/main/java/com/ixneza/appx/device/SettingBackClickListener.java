/*
 * Forwards a click on the settings back text to the host callback's restoreHomePanel.
 */
package com.ixneza.appx.device;

import android.view.View;

class SettingBackClickListener implements View.OnClickListener {
    final SettingFragment fragment;
    
    SettingBackClickListener(SettingFragment fragment) {
        this.fragment = fragment;   
    }
    
    @Override
    public void onClick(View v) {
    	fragment.callback.restoreHomePanel();
    }    	
};
