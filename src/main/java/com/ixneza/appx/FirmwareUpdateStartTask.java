package com.ixneza.appx;

class FirmwareUpdateStartTask implements Runnable {
   final DeviceListActivity activity;

   FirmwareUpdateStartTask(DeviceListActivity devicelistactivity) {
      super();
      activity = devicelistactivity;
   }

   @Override
   public void run() {
      // Starts the firmware update on the current page; the adapter must already hold it.
      activity.mFragmentAdapter.getCurrentFragment().startFirmwareUpdate();
   }
}
