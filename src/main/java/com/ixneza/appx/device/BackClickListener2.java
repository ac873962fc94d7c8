package com.ixneza.appx.device;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
    final SettingFragment fragment;
    
    BackClickListener2(SettingFragment fragment) {
        this.fragment = fragment;   
    }
    
    @Override
    public void onClick(View v) {
    	// Going back is left to the activity.
    	fragment.callback.restoreHomePanel();
    }    	
};
