/*
 * Closes an alert dialog, stops any alert sound, restores the saved music volume and resumes
 * volume tracking.
 */
package com.ixneza.appx;

import android.content.DialogInterface;

	class OkClickListener implements DialogInterface.OnClickListener {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			GeneralFunctions.stopAlertSound();
			DeviceListActivity.contentObserver.restoreCurrentVolume(true);
			DeviceListActivity.contentObserver.setIgnoreChange(false);
		}
	}
