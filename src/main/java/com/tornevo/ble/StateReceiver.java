package com.tornevo.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reports the adapter turning on or off. It is made before its callback has an activity and a
 * listener, so both are read only when a broadcast arrives.
 */
class StateReceiver extends BroadcastReceiver {
    final DeviceGattCallback callback;

    StateReceiver(DeviceGattCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            callback.activity.runOnUiThread(new StateOnTask(this));
        } else if (state == BluetoothAdapter.STATE_OFF) {
            callback.activity.runOnUiThread(new StateOffTask(this));
        }
    }
}
