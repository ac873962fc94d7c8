/*
 * On each click, clears the profile's custom icon flag and path, hands the profile to the
 * communicator and then to the save listener, and refreshes the icon.
 */
package com.ixneza.appx.device;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final NameIconFragment owner;

	ConfirmClickListener(NameIconFragment context) {
		owner = context;
	}

	@Override
	public void onClick(View v) {
		owner.profile.setCustomIcon(false);
		owner.profile.setCustomIconPath(null);
		owner.communicator.applyDevice(owner.profile);
		owner.listener.onAppxDataChanged(owner.profile);
		owner.refreshIcon();
	}
}
