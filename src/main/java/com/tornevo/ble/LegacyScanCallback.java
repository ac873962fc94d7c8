/*
 * Scans with the older BluetoothAdapter.LeScanCallback API, which takes no filters, so onLeScan
 * does all filtering itself. With an address given at construction, only that device is reported.
 * Without one, the raw advertisement is parsed with AdvertisementParser, and a device is reported
 * only when its service UUID list and manufacturer data pass the checks. Each report is posted to
 * the activity's UI thread as a task that calls the listener.
 */
package com.tornevo.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.ixneza.appx.GeneralFunctions;

import java.util.Arrays;

public class LegacyScanCallback implements BluetoothAdapter.LeScanCallback {

    ScanEventListener listener;
    private String deviceAddress;
    private Activity activity;

    public LegacyScanCallback(Activity activity, ScanEventListener listener) {
        this.activity = activity;
        this.listener = listener;

        deviceAddress = null;
    }

    public LegacyScanCallback(Activity activity, ScanEventListener listener, String address) {
        this.activity = activity;
        this.listener = listener;

        deviceAddress = address;
    }

    public void startScan() {
        // stopScan must be given this same instance to end the scan.
        BluetoothAdapter.getDefaultAdapter().startLeScan(this);
    }

    public void stopScan() {
        BluetoothAdapter.getDefaultAdapter().stopLeScan(this);
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        Log.d("AppxScanCallback", "onLeScan");

        if (deviceAddress != null) {
            if (!device.getAddress().equals(deviceAddress))
                return;

            Log.d("AppxScanCallback", "Address equal");
            final String deviceName = device.getName();
            final String deviceAddress = device.getAddress();
            activity.runOnUiThread(new LegacyDeviceFoundTask(this, deviceName, deviceAddress, rssi));
        } else {
            Log.d("AppxScanCallback", "Without Address");

            AdvertisementParser parser = new AdvertisementParser(scanRecord);

            // 16-bit UUIDs are sent low byte first, so {0x00, 0xBB} is UUID 0xBB00, the service
            // BleScanCallback filters on as 0000bb00. Arrays.equals needs an exact match, so a
            // list holding any further UUID fails, and so does a null list.
            byte[] serviceBb0 = new byte[]{0x00, (byte) 0xBB};
            byte[] serviceCc0 = new byte[]{0x00, (byte) 0xCC};
            if (Arrays.equals(parser.getServiceUuids(), serviceBb0) ||
                    Arrays.equals(parser.getServiceUuids(), serviceCc0)) {

                // Get the manufacturer data

                Log.d("AppxScanCallback", "get service");

                byte[] manuData = parser.getManufacturerData();
                if (manuData == null || manuData.length < 2)
                    return;
                Log.d("AppxScanCallback", "manuData.length: " + manuData.length);
                Log.d("AppxScanCallback", "manuData : " + GeneralFunctions.bytesToHex(manuData));
                Log.d("AppxScanCallback", "manuData[manuData.length - 2] : " + String.format("%02X", manuData[manuData.length - 2]));

                // Only devices whose second-to-last manufacturer data byte is zero are reported
                if (manuData[manuData.length - 2] == 0x00) {
                    // Null when the advertisement has no complete-name record.
                    final String deviceName = parser.getDeviceName();
                    final String deviceAddress = device.getAddress();
                    activity.runOnUiThread(new LegacyNamedDeviceTask(this, deviceName, deviceAddress, rssi));
                }
            }
        }
    }
}
