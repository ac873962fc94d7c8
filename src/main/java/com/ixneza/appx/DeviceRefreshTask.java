package com.ixneza.appx;

class DeviceRefreshTask implements Runnable {
   final DeviceListActivity activity;

   DeviceRefreshTask(DeviceListActivity devicelistactivity) {
      super();
      activity = devicelistactivity;
   }

   @Override
   public void run() {
      // Reloads the device list; the adapter must already hold its device fragment.
      activity.fragmentAdapter.getDeviceFragment().refresh();
   }
}
