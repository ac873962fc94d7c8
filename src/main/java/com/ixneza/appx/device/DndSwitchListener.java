/*
 * Click listener that flips the fragment's do-not-disturb flag, then applies it and refreshes the
 * silent icons.
 */
package com.ixneza.appx.device;

import android.view.View;
import android.view.View.OnClickListener;

class DndSwitchListener implements OnClickListener{

	final DeviceListFragment fragment;
	
	DndSwitchListener(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// Both branches set the flag before calling applyDnd and updateSilentIcons, so those
		// methods see the new value.
		if(fragment.dndOn)
		{
			fragment.dndOn = false;
			fragment.applyDnd();
			fragment.updateSilentIcons();
		}
		else
		{
			fragment.dndOn = true;
			fragment.applyDnd();
			fragment.updateSilentIcons();
		}

	}

}
