package com.ixneza.appx;

/**
 * Closes the wait dialog once its time is up.
 */
class CancelScanRunnable implements Runnable {
    final DeviceListActivity activity;

    CancelScanRunnable(final DeviceListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mWaitDialog.cancel();
    }
}
