package com.ixneza.appx;

import android.content.DialogInterface;

/**
 * Closes the location-off alert; the app then starts without location, as below API 23.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
    final DeviceListActivity activity;

    CancelDialogListener(final DeviceListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // LocationWaitTask waits for this before the pages are made.
        activity.mLocationServiceOn = true;
    }
}
