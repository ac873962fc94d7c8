/*
 * Runnable run when the link to the device is lost: it clears the pending-disconnect flag, plays
 * the link-lost sound unless do-not-disturb is on, shows the page as disconnected, then alerts the
 * user.
 */
package com.ixneza.appx.device;

import com.ixneza.appx.GeneralFunctions;
import com.ixneza.appx.R;

class DisconnectNotifyTask implements Runnable {

	final DeviceListFragment fragment;
	
	DisconnectNotifyTask(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.disconnectPending = false;
		if (!fragment.dndOn) {
			GeneralFunctions.playAlertSound(R.raw.linklost);
		}

		fragment.showDisconnected();
		// A dialog needs the app in front and this page resumed; otherwise the same title and
		// message go out as a notification, which also receives the DND flag.
		if(GeneralFunctions.isAppInForeground() && fragment.isResumed())
		{
			
			GeneralFunctions.showAlertDialog(fragment.listener.getActivity(), fragment.linkLostTitle, fragment.linkLostMessage);
		}

		else
		{
			GeneralFunctions.showNotificationWithAlert("Appx", 
					fragment.linkLostTitle + " - " + fragment.linkLostMessage, true, fragment.dndOn);
		}
	}

}
