/*
 * Dialog button listener that resets the host's fragments, selects this fragment's page, closes
 * the dialog, opens the find screen, stops the alert sound and restores the volume state held by
 * the activity's content observer.
 */
package com.ixneza.appx.device;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.ixneza.appx.DeviceListActivity;
import com.ixneza.appx.GeneralFunctions;

class OkClickListener implements OnClickListener{

	final DeviceListFragment fragment;
	
	OkClickListener(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		fragment.listener.resetFragments();
		
		// The index is looked up after resetFragments, so it matches the host's state after the
		// reset.
		fragment.listener.selectPage(fragment.listener.indexOfFragment(fragment.fragmentSelf));
		
		dialog.cancel();
		
		fragment.listener.openFind(500, true);
		GeneralFunctions.stopAlertSound();
		
		// The volume is restored before change tracking is turned back on with
		// setIgnoreChange(false).
		DeviceListActivity.contentObserver.restoreCurrentVolume(true);
		DeviceListActivity.contentObserver.setIgnoreChange(false);
	}

}
