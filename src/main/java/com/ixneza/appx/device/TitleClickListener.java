/*
 * Click listener on the title that only logs fragmentSelf through its toString; it changes no
 * state.
 */
package com.ixneza.appx.device;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

class TitleClickListener implements OnClickListener{

	final DeviceListFragment fragment;
	
	TitleClickListener(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		Log.d("DeviceListFragment", fragment.fragmentSelf.toString());

	}

}
