/*
 * Opens the icon source picker panel when the icon image is tapped.
 */
package com.ixneza.appx.device;

import android.view.View;

class IconClickListener implements View.OnClickListener{
	final NameIconFragment fragment;

	IconClickListener(NameIconFragment fragment){
		this.fragment = fragment;
	}

	public void onClick(View v){
		fragment.showPickIcon();
	}
}
