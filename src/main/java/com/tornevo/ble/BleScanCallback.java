/*
 * Runs a BLE scan through the android.bluetooth.le scanner and turns matching results into
 * listener calls on the activity's UI thread. startScan registers this object with two
 * service-UUID filters, and stopScan must be given the same instance to end that scan. With an
 * address given at construction, only that device is reported, through DeviceFoundTask. Without
 * one, a device is reported through UnnamedDeviceFoundTask, and only when its advertisement
 * carries manufacturer data that passes the byte check.
 */
package com.tornevo.ble;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.Log;

import com.ixneza.appx.GeneralFunctions;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BleScanCallback extends ScanCallback {

    /**
     * Package-visible so the posted tasks can reach it when they run.
     */
    ScanEventListener listener;
    /**
     * Null means any device is accepted; otherwise onScanResult drops results from other
     * addresses.
     */
    private String deviceAddress;
    private Activity activity;

    public BleScanCallback(Activity activity, ScanEventListener listener) {
        this.activity = activity;
        this.listener = listener;

        deviceAddress = null;
    }

    public BleScanCallback(Activity activity, ScanEventListener listener, String address) {
        this.activity = activity;
        this.listener = listener;

        deviceAddress = address;
    }

    public void startScan() {
        Log.d("AppxLeScanCallback", "startScan");

        List<ScanFilter> filters = new ArrayList<ScanFilter>();

        ScanFilter.Builder builderAppx = new ScanFilter.Builder();
        // Both filters carry the same address, and the scanner delivers a result that matches
        // either filter, so a device must advertise one of the two service UUIDs.
        builderAppx.setDeviceAddress(deviceAddress);
        builderAppx.setServiceUuid(new ParcelUuid(UUID.fromString("0000bb00-0000-1000-8000-00805f9b34fb")));
        filters.add(builderAppx.build());

        ScanFilter.Builder builderTi = new ScanFilter.Builder();
        builderTi.setDeviceAddress(deviceAddress);
        builderTi.setServiceUuid(new ParcelUuid(UUID.fromString("0000cc00-0000-1000-8000-00805f9b34fb")));
        filters.add(builderTi.build());

        ScanSettings.Builder builderSettings = new ScanSettings.Builder();
        // A delay of 0 delivers each result to onScanResult at once instead of batching them into
        // onBatchScanResults.
        builderSettings.setReportDelay(0);
        builderSettings.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);

        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().startScan(filters, builderSettings.build(), this);
    }

    public void stopScan() {
        Log.d("AppxLeScanCallback", "stopScan");
        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(this);
    }

    public void onBatchScanResults(List<ScanResult> results) {
        Log.d("AppxLeScanCallback", "onBatchScanResults = " + results.toString());
    }

    public void onScanFailed(int errorCode) {
        Log.d("AppxLeScanCallback", "onScanFailed = " + String.valueOf(errorCode));

    }

    public void onScanResult(int callbackType, ScanResult result) {
        Log.d("AppxLeScanCallback", "callbackType = " + String.valueOf(callbackType) + ", result = " + result.toString());

        if (deviceAddress != null) {
            if (!result.getDevice().getAddress().equals(deviceAddress))
                return;

            Log.d("AppxLeScanCallback", "Address equal");
            final String deviceName = result.getDevice().getName();
            // Shadows the field; the values go into finals for the task that runs later on the UI
            // thread.
            final String deviceAddress = result.getDevice().getAddress();
            final int rssi = result.getRssi();
            activity.runOnUiThread(new DeviceFoundTask(this, deviceName, deviceAddress, rssi));
        } else {
            Log.d("AppxLeScanCallback", "Without Address");

            if (result.getScanRecord() == null || result.getScanRecord().getManufacturerSpecificData() == null
                    || result.getScanRecord().getManufacturerSpecificData().size() == 0)
                return;

            // The name comes from the advertised record, not from the device object used in the
            // address branch.
            final String deviceName = result.getScanRecord().getDeviceName();
            final String deviceAddress = result.getDevice().getAddress();
            final int rssi = result.getRssi();

            // valueAt(0) takes the first entry of the company-keyed array, and data under other
            // company IDs is ignored. At least two bytes are needed so that index length - 2
            // exists.
            byte[] manuData = result.getScanRecord().getManufacturerSpecificData().valueAt(0);
            if (manuData == null || manuData.length < 2)
                return;
            Log.d("AppxLeScanCallback", "manuData.length: " + manuData.length);
            Log.d("AppxLeScanCallback", "manuData : " + GeneralFunctions.bytesToHex(manuData));
            Log.d("AppxLeScanCallback", "manuData[manuData.length - 2] : " + String.format("%02X", manuData[manuData.length - 2]));

            // Only devices whose second-to-last manufacturer data byte is zero are reported
            if (manuData[manuData.length - 2] == 0x00)
                activity.runOnUiThread(new UnnamedDeviceFoundTask(this, deviceName, deviceAddress, rssi));
        }
    }
}
