/*
 * Calls the host callback's openNameIcon with 500 and the fragment's stored settingFragment
 * reference when the change profile button is clicked.
 */
package com.ixneza.appx.device;

import android.view.View;

class ChangeProfileClickListener implements View.OnClickListener {
    final SettingFragment fragment;
    
    ChangeProfileClickListener(SettingFragment fragment) {
        this.fragment = fragment;   
    }
    
    @Override
    public void onClick(View v) {
    	fragment.callback.openNameIcon(500, fragment.settingFragment);
    }    	
};
