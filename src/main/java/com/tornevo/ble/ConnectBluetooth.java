/*
 * Manages one Bluetooth LE device connection: scanning through a version-specific scanner, opening
 * and replacing a single GATT client, and sending chip-specific commands. Each command branch is
 * chosen from the type bits that the shared gattCallback reports; bit 1 is always tested before
 * bit 2. Results come back asynchronously through the ScanEventListener, the GATT callback, and
 * Runnables posted to the activity's UI thread or to the Handler. Commands go through the gatt
 * field, so connect should have run first. connect() and leaveFlightMode read the stored address,
 * which either the three-argument constructor or connect(String) sets.
 */
package com.tornevo.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.ixneza.appx.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class ConnectBluetooth {
    final static String TAG = "AppxConnectBluetooth";
    /**
     * startScan and stopScan fetch this again from getDefaultAdapter. The constructors and the
     * other methods use the stored value without a null check, so a device without an adapter
     * fails during construction.
     */
    BluetoothAdapter adapter;
    /**
     * Only leaveFlightMode sets this. stopAdvertising must pass the same instance to stop that
     * advertisement.
     */
    private AdvertiseCallback advertiseCallback;
    ScanEventListener callback;
    Activity activity;
    /**
     * Holds the current client. It is null until connect calls connectGatt, and close or a
     * reconnect sets it back to null. WatchdogRunnable reads this field when it runs, so it uses
     * whichever client is current at that moment.
     */
    BluetoothGatt gatt;
    FirmwareUploader uploader;
    private String address;
    private FuotaUpdater tiUpdater;
    private DeviceGattCallback gattCallback;
    /**
     * On API 21 and newer this holds a BleScanCallback; below that, a LegacyScanCallback.
     * startScan and stopScan repeat the same SDK test, so their casts match the type chosen here.
     */
    private Object scanner;
    /**
     * The Handler is bound to the constructing thread's Looper, so the delayed upload and watchdog
     * Runnables run on that thread.
     */
    private Handler handler;

    /**
     * Builds a scanner without an address and gives the GATT callback the value 1. It then reports
     * the adapter state on the UI thread, but only for STATE_ON or STATE_OFF; transitional states
     * send no notification.
     */
    public ConnectBluetooth(Activity activity, ScanEventListener callback) {
        this.activity = activity;
        this.callback = callback;

        adapter = BluetoothAdapter.getDefaultAdapter();
        handler = new Handler();

        int version = Build.VERSION.SDK_INT;
        Log.d(TAG, "version = " + String.valueOf(version));

        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            this.scanner = new BleScanCallback(this.activity, this.callback);
        } else {
            this.scanner = new LegacyScanCallback(this.activity, this.callback);
        }

        this.gattCallback = new DeviceGattCallback(this.activity, this.callback, 1);
        this.gatt = null;
        this.advertiseCallback = null;

        if (adapter.getState() == BluetoothAdapter.STATE_ON) {
            this.activity.runOnUiThread(new BluetoothOnNotifier(this));
        } else if (adapter.getState() == BluetoothAdapter.STATE_OFF) {
            this.activity.runOnUiThread(new BluetoothOffNotifier(this));
        }
    }

    /**
     * Follows the same steps as the other constructor, with four differences: it passes address to
     * the scanner, gives the GATT callback the value 2, stores address, and reports the state
     * through the WithAddress notifiers.
     */
    public ConnectBluetooth(Activity activity, ScanEventListener callback, String address) {
        this.activity = activity;
        this.callback = callback;

        adapter = BluetoothAdapter.getDefaultAdapter();
        handler = new Handler();

        int version = Build.VERSION.SDK_INT;
        Log.d(TAG, "version = " + String.valueOf(version));

        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            this.scanner = new BleScanCallback(this.activity, this.callback, address);
        } else {
            this.scanner = new LegacyScanCallback(this.activity, this.callback, address);
        }

        this.gattCallback = new DeviceGattCallback(this.activity, this.callback, 2);
        this.gatt = null;
        this.address = address;
        this.advertiseCallback = null;

        if (adapter.getState() == BluetoothAdapter.STATE_ON) {
            this.activity.runOnUiThread(new BluetoothOnWithAddressNotifier(this));
        } else if (adapter.getState() == BluetoothAdapter.STATE_OFF) {
            this.activity.runOnUiThread(new BluetoothOffWithAddressNotifier(this));
        }
    }

    /**
     * Copies one raw resource byte by byte; true picks the first image and false the second. datas
     * is assigned only when end of stream is read inside the loop, so a read error partway through
     * returns null.
     */
    private byte[] loadTiFirmware(boolean is_bin_image) {
        byte[] datas = null;
        InputStream in;

        if (is_bin_image == true) {
            in = activity.getResources().openRawResource(R.raw.tia_1506020_0022);
        } else {
            in = activity.getResources().openRawResource(R.raw.tib_1506020_0022);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // reads at most 128kB; a larger image yields null
        for (int i = 0; i < 0x20000; i++) {
            try {
                int data = in.read();
                if (data == -1) {
                    datas = out.toByteArray();
                    break;
                }
                out.write(data);
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
        // The stream is closed on every path, including after a read error.
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return datas;
    }

    /**
     * Continues only when startUpload returns true. In that case it hands the uploader to the GATT
     * callback, posts UploadRunnable for 60 * 500 = 30 000 ms later, and notifies the UI. If
     * startUpload returns false, nothing is registered or posted.
     */
    private void startDialogUpdate() {
        byte[] datas = this.loadDialogFirmware();

        this.uploader = new FirmwareUploader(this.gatt, datas);

        if (uploader.startUpload()) {
            this.gattCallback.setUploader(this.uploader);
            Runnable uploadRunnable = new UploadRunnable(this);

            handler.postDelayed(uploadRunnable, 60 * 500);

            this.activity.runOnUiThread(new DialogPrepareNotifier(this));
        }
    }

    /**
     * Picks the first image when the type bits 2 and 4 are both set (for example 6 or 7), and the
     * second otherwise (for example 2). datas stays null unless end of stream is reached and the
     * header comparison there matches.
     */
    private byte[] loadDialogFirmware() {
        byte[] datas = null;
        InputStream in;

        if ((this.gattCallback.getDeviceType() & 6) == 6) {
            Log.d(TAG, "dialog 626 FW is loaded");
            in = activity.getResources().openRawResource(R.raw.da626_1506180);
        } else {
            Log.d(TAG, "dialog 717 FW is loaded");
            in = activity.getResources().openRawResource(R.raw.da717_1506180);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // reads at most 28kB; a larger image yields null
        for (int i = 0; i < 0x7000; i++) {
            try {
                int data = in.read();
                if (data == -1) {
                    datas = out.toByteArray();
                    byte[] header = Arrays.copyOf(datas, 4);
                    byte[] validHeader = new byte[]{};

                    if (!Arrays.equals(header, validHeader)) {
                        datas = null;
                    }
                    break;
                }
                out.write(data);
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return datas;
    }

    /**
     * Unlike the loadDialogFirmware path, this starts the update and registers it with the GATT
     * callback without checking any result. It then posts WatchdogRunnable, so a characteristic
     * read follows 30 000 ms later.
     */
    private void startTiUpdate() {
        byte[] datas1 = this.loadTiFirmware(true);
        byte[] datas2 = this.loadTiFirmware(false);

        this.tiUpdater = new FuotaUpdater(this.gatt, datas1, datas2);
        this.tiUpdater.startUpdate();
        this.gattCallback.setTiUpdater(this.tiUpdater);

        Runnable ti_watchDog = new WatchdogRunnable(this);

        handler.postDelayed(ti_watchDog, 60 * 500);

        this.activity.runOnUiThread(new TiPrepareNotifier(this));
    }

    /**
     * Refreshes the adapter reference first. When there is no adapter or Bluetooth is off, it logs
     * and starts nothing.
     */
    public void startScan() {
        this.adapter = BluetoothAdapter.getDefaultAdapter();

        if ((this.adapter == null) || (!this.adapter.isEnabled())) {
            Log.d(TAG, "no bluetoothAdapter");
        } else {
            Log.d(TAG, "startScan");

            int version = Build.VERSION.SDK_INT;
            Log.d(TAG, "version = " + String.valueOf(version));

            if (version >= Build.VERSION_CODES.LOLLIPOP) {
                ((BleScanCallback) this.scanner).startScan();
            } else {
                ((LegacyScanCallback) this.scanner).startScan();
            }
        }
    }

    /**
     * For a bit-1 type, the values 1, 2 and 3 map to high, middle and low, and any other value
     * goes to the unknown branch. A type with both bits set, such as 3, takes the bit-1 branch.
     */
    public void setSensitivity(int sensitivity) {
        Log.d(TAG, "setSensitivity");

        int deviceType = this.gattCallback.getDeviceType();

        if ((deviceType & 1) == 1) {
            if (sensitivity == 1) {
                Log.d(TAG, "setSensitivity = high");
            } else if (sensitivity == 2) {
                Log.d(TAG, "setSensitivity = middle");
            } else if (sensitivity == 3) {
                Log.d(TAG, "setSensitivity = low");
            } else {
                Log.d(TAG, "setSensitivity = unknown sensitivity");
            }
        } else if ((deviceType & 2) == 2) {
            Log.d(TAG, "setSensitivity = dialog");
        } else {
            Log.d(TAG, "setSensitivity = unknown IC");
        }
    }

    /**
     * Stores address for connect() and stops scanning before connecting. autoConnect false makes
     * connectGatt attempt a direct connection. When Bluetooth is off, no new client is opened and
     * gatt ends up null.
     */
    public void connect(String address) {
        Log.d(TAG, "connect");

        this.address = address;
        this.stopScan();

        if (this.gatt == null) {
            if (this.adapter.isEnabled()) {
                BluetoothDevice device = this.adapter.getRemoteDevice(address);

                this.gatt = device.connectGatt(this.activity, false, this.gattCallback);
            }
        } else {
            // The old client is disconnected and closed before the new one opens, so at most one
            // GATT client is held.
            this.gatt.disconnect();
            this.gatt.close();
            this.gatt = null;

            if (this.adapter.isEnabled()) {
                BluetoothDevice device = this.adapter.getRemoteDevice(address);

                this.gatt = device.connectGatt(this.activity, false, this.gattCallback);
            }
        }

        ConnectTimeoutTask task;
        // The timeout task captures the client current at this moment; each call to connect arms a
        // new task.
        final BluetoothGatt gatt = this.gatt;

        task = new ConnectTimeoutTask(this, gatt);
        this.gattCallback.startConnectionTimer(task);
    }

    /**
     * Reconnects to the address last stored by connect(String) or by the three-argument
     * constructor.
     */
    public void connect() {
        connect(this.address);
    }

    /**
     * Drops the link but keeps the client, so that it can connect again.
     */
    public void disconnect() {
        if (this.gatt != null) {
            this.gatt.disconnect();
        }
    }

    /**
     * Mirrors startScan: it fetches the adapter again and does nothing when the adapter is missing
     * or disabled.
     */
    public void stopScan() {
        this.adapter = BluetoothAdapter.getDefaultAdapter();

        if ((this.adapter == null) || (!this.adapter.isEnabled())) {
        } else {
            Log.d(TAG, "stopScan");

            int version = Build.VERSION.SDK_INT;
            Log.d(TAG, "version = " + String.valueOf(version));

            if (version >= Build.VERSION_CODES.LOLLIPOP) {
                ((BleScanCallback) this.scanner).stopScan();
            } else {
                ((LegacyScanCallback) this.scanner).stopScan();
            }
        }
    }

    /**
     * Returns true only when all three conditions hold: API 21 or newer, multiple-advertisement
     * support on the adapter, and bit 2 set in deviceType. For example, deviceType 6 on such a
     * phone gives true; deviceType 1, or any phone below API 21, gives false.
     */
    @SuppressLint("NewApi")
    public boolean supportsDialogAdvertising(int deviceType) {
        int version = Build.VERSION.SDK_INT;
        Log.d(TAG, "version = " + String.valueOf(version));

        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            Log.d(TAG, "android 5.0 is detected");

            if (this.adapter.isMultipleAdvertisementSupported()) {
                Log.d(TAG, "Multiple Advertisement is Supported");

                if ((deviceType & 2) == 2) {
                    Log.d(TAG, "Dialog IC is detected");
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Unlike disconnect, this also unregisters the GATT callback's state receiver and releases the
     * client, so a later connect opens a fresh one.
     */
    public void close() {
        Log.d(TAG, "close");
        this.gattCallback.unregisterStateReceiver();

        if (this.gatt != null) {
            this.gatt.disconnect();
            this.gatt.close();
            this.gatt = null;
        }
    }

    /**
     * For a bit-1 type, the client is closed only when the write cannot be issued and otherwise
     * stays open. Every other type, including 0, is closed at once.
     */
    public void unpair() {
        Log.d(TAG, "unpair");

        int deviceType = this.gattCallback.getDeviceType();

        if ((deviceType & 1) == 1) {
            Log.d(TAG, "unpair TI");
            byte[] data = new byte[]{(byte) 0x01};

            if (!GattHelper.writeCharacteristicByUuid(this.gatt, "", "", data)) {
                Log.d(TAG, "unpair TI failed");
                this.close();
            }
        } else {
            Log.d(TAG, "unpair Dialog");
            this.close();
        }
    }

    /**
     * No value is returned here; Android later delivers the RSSI to the GATT callback's
     * onReadRemoteRssi. When there is no client, nothing happens.
     */
    public void readRssi() {
        Log.d(TAG, "readRSSI");

        if (this.gatt != null) {
            this.gatt.readRemoteRssi();
        }
    }

    /**
     * Both chip branches write the same one-byte payload. A type with neither bit set sends
     * nothing.
     */
    public void playSound() {
        Log.d(TAG, "sound");

        int deviceType = this.gattCallback.getDeviceType();

        if ((deviceType & 1) == 1) {
            byte[] data = new byte[]{(byte) 0x01};

            GattHelper.writeCharacteristicByUuid(this.gatt, "", "", data);
        } else if ((deviceType & 2) == 2) {
            byte[] data = new byte[]{(byte) 0x01};

            GattHelper.writeCharacteristicByUuid(this.gatt, "", "", data);
        }
    }

    /**
     * The payload byte differs between the two branches. A type with neither bit set sends
     * nothing.
     */
    public void playWatchdogSound() {
        Log.d(TAG, "watchdogSound");

        int deviceType = this.gattCallback.getDeviceType();

        if ((deviceType & 1) == 1) {
            byte[] data = new byte[]{(byte) 0x01};

            GattHelper.writeCharacteristicByUuid(this.gatt, "", "", data);
        } else if ((deviceType & 2) == 2) {
            byte[] data = new byte[]{(byte) 0x05};

            GattHelper.writeCharacteristicByUuid(this.gatt, "", "", data);
        }
    }

    /**
     * No level is returned here. A bit-1 type issues a characteristic read, which is answered
     * asynchronously through the GATT callback; a bit-2 type instead gets a one-byte write.
     */
    public void readBatteryLevel() {
        Log.d(TAG, "readBatteryLevel");

        int deviceType = this.gattCallback.getDeviceType();

        if ((deviceType & 1) == 1) {
            GattHelper.readCharacteristicByUuid(this.gatt, "", "");
        } else if ((deviceType & 2) == 2) {
            byte[] data = new byte[]{(byte) 0x11};

            GattHelper.writeCharacteristicByUuid(this.gatt, "", "", data);
        }
    }

    /**
     * The write happens only on API 21 and newer, and the type bits are not consulted. Versions 18
     * to 20 only log, and below API 18 nothing is logged at all.
     */
    public void enterFlightMode() {
        Log.d(TAG, "enterFlightMode");

        int version = Build.VERSION.SDK_INT;
        Log.d(TAG, "version = " + String.valueOf(version));

        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            Log.d(TAG, "android 5.0 is detected");
            byte[] data = new byte[]{(byte) 0x81};

            GattHelper.writeCharacteristicByUuid(this.gatt, "", "", data);
        } else if (version >= Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "android 4.4 is detected, enterFlightMode failed");
        } else if (version >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Log.d(TAG, "android 4.3 is detected, enterFlightMode failed");
        }
    }

    /**
     * Temporarily renames the adapter and starts a non-connectable, high-power advertisement that
     * includes the name. address must be non-null and in the 17-character colon-separated form.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void leaveFlightMode() {
        Log.d(TAG, "leaveFlightMode");

        if (this.adapter.isEnabled()) {
            String prevName = this.adapter.getName();

            byte[] addrBytes = this.address.getBytes();
            byte[] nameBytes = new byte[12];

            // advertised name is the device address' hex pairs in reverse order, without separators
            for (int i = 0; i < 6; i++) {
                // For AA:BB:CC:DD:EE:FF, i = 0 copies characters 15 and 16 ("FF") and i = 5 copies
                // characters 0 and 1 ("AA"), giving FFEEDDCCBBAA. A shorter address throws
                // ArrayIndexOutOfBoundsException.
                nameBytes[2 * i + 0] = addrBytes[0 + 3 * (5 - i)];
                nameBytes[2 * i + 1] = addrBytes[1 + 3 * (5 - i)];
            }

            this.adapter.setName(new String(nameBytes));

            BluetoothLeAdvertiser advertiser = this.adapter.getBluetoothLeAdvertiser();
            AdvertiseSettings.Builder settings_builder = new AdvertiseSettings.Builder();

            settings_builder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
            settings_builder.setConnectable(false);
            // A timeout of 0 disables the time limit, so the advertisement keeps running until
            // stopAdvertising is called.
            settings_builder.setTimeout(0);
            settings_builder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);

            AdvertiseData.Builder data_builder = new AdvertiseData.Builder();

            data_builder.setIncludeDeviceName(true);

            // the callback gives the adapter its name back once advertising has started
            this.advertiseCallback = new AdvertiseResultCallback(this, prevName);
            advertiser.startAdvertising(settings_builder.build(), data_builder.build(), advertiseCallback);
        }
    }

    /**
     * Does nothing until leaveFlightMode has stored a callback. The field is not cleared
     * afterwards, so later calls pass the same callback again.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void stopAdvertising() {
        if (this.advertiseCallback != null && this.adapter.isEnabled()) {
            BluetoothLeAdvertiser advertiser = this.adapter.getBluetoothLeAdvertiser();

            advertiser.stopAdvertising(this.advertiseCallback);
        }
    }


    /**
     * A bit-1 type gets a one-byte payload and a bit-2 type an empty one; a type with neither bit
     * only logs.
     */
    public void enableWatchdogMode() {
        Log.d(TAG, "enableWatchdogMode");

        int deviceType = this.gattCallback.getDeviceType();

        if ((deviceType & 1) == 1) {
            byte[] data = new byte[]{(byte) 0x8a};

            GattHelper.writeCharacteristicByUuid(this.gatt, "", "", data);
        } else if ((deviceType & 2) == 2) {
            byte[] data = new byte[0];

            GattHelper.writeCharacteristicByUuid(this.gatt, "", "", data);
        } else {
            Log.d(TAG, "unknown IC");
        }
    }

    public void disableWatchdogMode() {
        Log.d(TAG, "disableWatchdogMode");

        int deviceType = this.gattCallback.getDeviceType();

        if ((deviceType & 1) == 1) {
            byte[] data = new byte[]{(byte) 0x80};

            GattHelper.writeCharacteristicByUuid(this.gatt, "", "", data);
        } else if ((deviceType & 2) == 2) {
            // The payload is the ASCII text setBurglar followed by a zero byte, 11 bytes in all.
            byte[] data = new byte[]{'s', 'e', 't', 'B', 'u', 'r', 'g', 'l', 'a', 'r', 0};

            GattHelper.writeCharacteristicByUuid(this.gatt, "", "", data);
        } else {
            Log.d(TAG, "unknown IC");
        }
    }

    /**
     * Returns the type bits that every branch in this class tests.
     */
    public int getIcType() {
        return this.gattCallback.getDeviceType();
    }

    /**
     * A type with both bits set, such as 3, takes the startTiUpdate path; a type with neither bit
     * starts nothing.
     */
    public void updateFirmware() {
        int deviceType = this.gattCallback.getDeviceType();

        if ((deviceType & 1) == 1) {
            this.startTiUpdate();
        } else if ((deviceType & 2) == 2) {
            this.startDialogUpdate();
        }
    }
}
