/*
 * Runs a connected BLE tag through setup, pairing, battery, RSSI and firmware-update exchanges as
 * a chain of GATT callbacks. Each callback matches the characteristic or descriptor UUID, reacts,
 * and usually issues the next read, write or notification change, since Android's BluetoothGatt
 * accepts one pending request at a time. Service discovery sets deviceType and picks one of two
 * chains, one keyed on the f000bb00 service and one on the f000cc00 service; mode, fixed at
 * construction, chooses the branch each pairing step takes. Results reach the ScanEventListener
 * through small Runnable tasks posted with runOnUiThread, each holding this object so it can read
 * listener and the version fields. setTiUpdater and setUploader must be called before
 * firmware-update traffic arrives, and unregisterStateReceiver releases the adapter-state receiver
 * that the constructor registers.
 */
package com.tornevo.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.util.Log;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Android delivers these callbacks off the main thread, while deviceType, tiVersion and
 * dialogVersion are written here and read later by tasks running on the UI thread.
 */
public class DeviceGattCallback extends BluetoothGattCallback {
    Activity activity;
    /**
     * Package-private so the posted task classes can call the listener through their owner
     * reference.
     */
    ScanEventListener listener;
    /**
     * Dereferenced without a check on every acknowledged f000cc04 write, so setUploader must run
     * before such writes; null until then.
     */
    private FirmwareUploader uploader;

    /**
     * Replaced rather than reused because a cancelled Timer cannot schedule again, and
     * onConnectionStateChange cancels it on every state change.
     */
    private Timer connectionTimer;

    // 1 = first connect, 2 = second connect
    private int mode;
    // 0 = none, 1 = TI, 2 = Dialog, 6 = BT-626
    private int deviceType;
    /**
     * Seven characters cut from the 2a28 read; null until a read of at least 14 characters
     * succeeds.
     */
    String tiVersion;
    /**
     * Whole 2a26 value as a string; empty until that read completes.
     */
    String dialogVersion;

    /**
     * Drives the block-by-block image upload on f000ffc1/f000ffc2 and the timing check between the
     * 2a25 and 2a27 reads; null until setTiUpdater is called.
     */
    private FuotaUpdater tiUpdater;

    /**
     * One-byte notification values matched on f000cc03: the first posts ButtonPressedAltTask, and
     * the other two each request an RSSI read.
     */
    private static final byte[] VALUE_FLAG_A = new byte[] {(byte) 0x41};
    private static final byte[] VALUE_FLAG_B = new byte[] {(byte) 0x81};
    private static final byte[] VALUE_FLAG_C = new byte[] {(byte) 0x82};

    /**
     * Built with this so its tasks can reach listener; it is registered for adapter state changes
     * in the constructor.
     */
    private final BroadcastReceiver stateReceiver = new StateReceiver(this);

    public DeviceGattCallback(Activity _activity, ScanEventListener listener, int _mode) {
        activity = _activity;
        this.listener = listener;
        connectionTimer = new Timer();
        mode = _mode;
        deviceType = 0;
        dialogVersion = new String();
        // The receiver stays registered with the activity until unregisterStateReceiver runs.
        activity.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * 0 before discovery; set by onServicesDiscovered and raised to 6 later if the model-number
     * read matches.
     */
    public int getDeviceType() {
        return deviceType;
    }

    public void setTiUpdater(FuotaUpdater _tiUpdater) {
        tiUpdater = _tiUpdater;
    }

    public void setUploader(FirmwareUploader _uploader) {
        uploader = _uploader;
    }

    /**
     * Cancels any pending timeout and schedules _task once, 20000 ms (20 s) later, on a fresh
     * Timer thread rather than the UI thread, unless a connection state change cancels the Timer
     * first.
     */
    public void startConnectionTimer(TimerTask _task) {
        Log.d("AppxGattCallback", "startConnectionTimer");
        connectionTimer.cancel();
        connectionTimer.purge();
        connectionTimer = new Timer();
        connectionTimer.schedule(_task, 20000);
    }

    /**
     * Android throws when the receiver is not registered, so a second call is caught and only
     * logged.
     */
    public void unregisterStateReceiver() {
        Log.d("AppxGattCallback", "unregisterReceiver begin");
        try {
            Log.d("AppxGattCallback", "unregisterReceiver start");
            activity.unregisterReceiver(stateReceiver);
        } catch(Exception e) {
            Log.d("AppxGattCallback", "unregisterReceiver error");
            e.printStackTrace();
        }
        Log.d("AppxGattCallback", "unregisterReceiver finish");
    }

    /**
     * Dispatches notifications by characteristic UUID; a characteristic or value not matched below
     * is ignored.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {
        Log.d("AppxGattCallback", "onCharacteristicChanged");
        String deviceAddr = gatt.getDevice().getAddress();
        // Only a value of exactly one zero byte counts as a press; {0, 0} or {1} post nothing.
        if (characteristic.getUuid().toString().equals("0000ffe1-0000-1000-8000-00805f9b34fb")) {
            byte[] value = new byte[1];
            value[0] = 0;
            if (Arrays.equals(characteristic.getValue(), value) == true) {
                activity.runOnUiThread(new ButtonPressedTask(this, deviceAddr));
            }
        } else if (characteristic.getUuid().toString().equals("f000bb08-0451-4000-b000-000000000000")) {
            // The notification only triggers an RSSI read, whose result arrives in
            // onReadRemoteRssi.
            gatt.readRemoteRssi();
        } else if (characteristic.getUuid().toString().equals("f000ffc1-0451-4000-b000-000000000000")) {
            Log.d("AppxGattCallback", "receive TAGGO_UPDATE_FW_CHARACTERISTIC_KEY1 notify");

            byte[] value = characteristic.getValue();
            // The low bit of value[0] is read below, so an empty or null notification is dropped
            // here.
            if (value == null || value.length < 1) {
                Log.d("AppxGattCallback", "TAGGO_UPDATE_FW_CHARACTERISTIC_KEY1 notify with invalid length");
                return;
            }
            // For example {0x81, 0x02} is logged as "81 02 ".
            String all = new String();
            for (int i = 0; i < value.length; i++) {
                all = all + String.format("%02x ", value[i]);
            }

            Log.d("AppxGattCallback", all);

            // Odd first bytes select one image and even ones the other; the low bit decides, so
            // 0x81 counts as odd too.
            tiUpdater.selectImage((value[0] & 1) == 1);
        } else if (characteristic.getUuid().toString().equals("f000cc03-0451-4000-b000-000000000000")) {
            if (Arrays.equals(characteristic.getValue(), VALUE_FLAG_A)) {
                activity.runOnUiThread(new ButtonPressedAltTask(this, deviceAddr));
            } else if (Arrays.equals(characteristic.getValue(), VALUE_FLAG_B)) {
                gatt.readRemoteRssi();
            } else if (Arrays.equals(characteristic.getValue(), VALUE_FLAG_C)) {
                gatt.readRemoteRssi();
            }
        }
    }

    /**
     * Every branch runs only on GATT_SUCCESS; a failed read is just logged and the chain it
     * belonged to stops there.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic,
                                     int status) {
        String deviceAddr = gatt.getDevice().getAddress();

        Log.d("AppxGattCallback", "read success = " + String.valueOf(status));
        if (status == BluetoothGatt.GATT_SUCCESS) {

            // Mode 1 only: the 8-byte 2a23 value from the Device Information service seeds the
            // key. Only the first eight bytes are logged, but the whole array goes to
            // deriveSessionKey.
            if (characteristic.getUuid().toString().equals("00002a23-0000-1000-8000-00805f9b34fb")) {
                byte[] value = characteristic.getValue();
                if (value == null || value.length < 8) {
                    Log.d("AppxGattCallback", "Mac Address with invalid length");
                    return;
                }
                Log.d("AppxGattCallback", "Mac Address = " +
                        String.format("%02x %02x %02x %02x %02x %02x %02x %02x",
                                value[0], value[1], value[2], value[3], value[4], value[5], value[6], value[7]));
                // The derived bytes are written to f000bb03 and the raw block goes to the UI
                // through PairKeyTask; that write's completion then rereads the status byte.
                byte[] pinCode = CryptoUtil.generateRandomBlock();
                byte[] pinEncrypted = CryptoUtil.deriveSessionKey(value, pinCode);

                GattHelper.writeCharacteristicByUuid(gatt, "f000bb00-0451-4000-b000-000000000000", "f000bb03-0451-4000-b000-000000000000", pinEncrypted);

                activity.runOnUiThread(new PairKeyTask(this, deviceAddr, pinCode));
            } else if (characteristic.getUuid().toString().equals("f000bb01-0451-4000-b000-000000000000")) {
                Log.d("AppxGattCallback", "read status");
                byte[] status0 = new byte[1];
                status0[0] = 0;
                byte[] status1 = new byte[1];
                status1[0] = 1;

                if (Arrays.equals(characteristic.getValue(), status0)) {
                    if (mode == 1) {
                        Log.d("AppxGattCallback", "write FIRST_CONNECT");
                        GattHelper.writeCharacteristicByUuid(gatt, "f000bb00-0451-4000-b000-000000000000", "f000bb01-0451-4000-b000-000000000000", new byte[] {1});
                    }
                    else if (mode == 2) {
                        Log.d("AppxGattCallback", "write SECOND_CONNECT");
                        GattHelper.writeCharacteristicByUuid(gatt, "f000bb00-0451-4000-b000-000000000000", "f000bb01-0451-4000-b000-000000000000", new byte[] {2});
                    }
                } else if (Arrays.equals(characteristic.getValue(), status1)) {
                    if (mode == 1) {
                        Log.d("AppxGattCallback", "FIRST_CONNECT");
                        activity.runOnUiThread(new FirstConnectTask(this, deviceAddr));
                    }
                    else if (mode == 2) {
                        Log.d("AppxGattCallback", "SECOND_CONNECT");
                        // The ffe1 descriptor write goes on to enable f000bb08 and then read the
                        // version, so SecondConnectTask is posted before that chain finishes.
                        GattHelper.setNotification(gatt, "0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe1-0000-1000-8000-00805f9b34fb", true);
                        activity.runOnUiThread(new SecondConnectTask(this, deviceAddr));
                    }
                }
            } else if (characteristic.getUuid().toString().equals("f000bb03-0451-4000-b000-000000000000")) {
                Log.d("AppxGattCallback", "write aes");
                // Mode 2 only: the device's value is decrypted with the key the listener holds for
                // this address and written back, and that write's completion rereads the status.
                // getPairKey must return a key for this address.
                byte[] pinEncrypted = characteristic.getValue();
                Log.d("AppxGattCallback", "get value length = " + pinEncrypted.length);
                byte[] pinCode = listener.getPairKey(deviceAddr);
                Log.d("AppxGattCallback", "pairKey length = " + pinCode.length);
                byte[] pinOriginal = CryptoUtil.decrypt(pinEncrypted, pinCode);
                Log.d("AppxGattCallback", "setValue length = " + pinOriginal.length);

                GattHelper.writeCharacteristicByUuid(gatt, "f000bb00-0451-4000-b000-000000000000", "f000bb03-0451-4000-b000-000000000000", pinOriginal);
                Log.d("AppxGattCallback", "writeValue");
            } else if (characteristic.getUuid().toString().equals("f000bb09-0451-4000-b000-000000000000")) {
                byte[] batteryValue = characteristic.getValue();
                if (batteryValue == null || batteryValue.length < 12) {
                    Log.d("AppxGattCallback", "battery value with invalid length");
                    return;
                }
                // Two little-endian 16-bit values: bytes 2,3 = 0x00,0x08 give 2048, and bytes
                // 10,11 = 0x00,0x10 give 4096, so the level is 3 * 2048 / 4096 = 1.5.
                double value1 = (batteryValue[2] & 0xff) + (batteryValue[3] & 0xff) * 256;
                double value2 = (batteryValue[10] & 0xff) + (batteryValue[11] & 0xff) * 256;
                // Double division does not throw: with bytes 10 and 11 both zero the result is
                // Infinity, or NaN if value1 is also zero.
                double batteryLevel = 3 * value1 / value2;
                Log.d("AppxGattCallback", "batteryLevel = " + String.valueOf(batteryLevel));
                Log.d("AppxGattCallback", "value1 = " + String.valueOf(value1));
                Log.d("AppxGattCallback", "value2 = " + String.valueOf(value2));
                activity.runOnUiThread(new TiBatteryLevelTask(this, deviceAddr, batteryLevel));
            } else if (characteristic.getUuid().toString().equals("00002a28-0000-1000-8000-00805f9b34fb")) {
                byte[] versionValue = characteristic.getValue();
                // A null value becomes an empty string and fails the length check. substring(7,
                // 14) keeps indices 7 through 13, so a 16-character string yields its 8th to 14th
                // characters.
                String versionString = versionValue == null ? "" : new String(versionValue);
                if (versionString.length() < 14) {
                    Log.d("AppxGattCallback", "TI version with invalid length");
                    return;
                }
                tiVersion = versionString.substring(7, 14);
                Log.d("AppxGattCallback", "get TI version = " + tiVersion);
                activity.runOnUiThread(new FirmwareCheckTask(this, deviceAddr));


            } else if (characteristic.getUuid().toString().equals("00002a25-0000-1000-8000-00805f9b34fb")) {
                // Starts the update timing check: this time is stored, 2a27 is read, and the time
                // at that later read is passed to isWithinTimeWindow.
                long taggoTime = System.currentTimeMillis();
                Log.d("AppxGattCallback", "time = " + String.valueOf(taggoTime));
                tiUpdater.setLastPacketTime(taggoTime);
                GattHelper.readCharacteristicByUuid(gatt, "0000180a-0000-1000-8000-00805f9b34fb", "00002a27-0000-1000-8000-00805f9b34fb");
            } else if (characteristic.getUuid().toString().equals("00002a27-0000-1000-8000-00805f9b34fb")) {
                long taggoTime = System.currentTimeMillis();
                Log.d("AppxGattCallback", "time = " + String.valueOf(taggoTime));
                if (tiUpdater.isWithinTimeWindow(taggoTime)) {
                    tiUpdater.writeFirstPacket();
                } else {
                    // Unlike the other results, this listener call runs directly on the GATT
                    // callback thread, not through runOnUiThread.
                    listener.onPrepareFailed(deviceAddr);
                }
            } else if (characteristic.getUuid().toString().equals("f000cc01-0451-4000-b000-000000000000")) {
                Log.d("AppxGattCallback", "read dialog key 1");
                // The same characteristic is read twice in the Dialog chain. A 16-byte value is
                // answered by writing the xor of deriveKeyPart(rand) and rand, whose completion
                // reads it again; a 1-byte value is the pairing result. Other lengths are ignored.
                byte[] rand = characteristic.getValue();
                if (rand.length == 16) {
                    Log.d("AppxGattCallback", "set AES");
                    GattHelper.writeCharacteristicByUuid(gatt, "f000cc00-0451-4000-b000-000000000000", "f000cc01-0451-4000-b000-000000000000", CryptoUtil.xor(CryptoUtil.deriveKeyPart(rand), rand));
                } else if (rand.length == 1) {
                    Log.d("AppxGattCallback", "check pair = " + String.valueOf(rand[0]));
                    byte[] pair = new byte[1];
                    pair[0] = 1;
                    if (Arrays.equals(rand, pair)) {
                        Log.d("AppxGattCallback", "pair success");
                        // Only mode 1 writes {3}; the f000cc02 write handler reads back only after
                        // {17}, so this write starts no battery read.
                        if (mode == 1) {
                            GattHelper.writeCharacteristicByUuid(gatt, "f000cc00-0451-4000-b000-000000000000", "f000cc02-0451-4000-b000-000000000000", new byte[] {3});
                        }
                        // Enabling f000cc03 continues in onDescriptorWrite, which reads 2a26 for
                        // the version.
                        GattHelper.setNotification(gatt, "f000cc00-0451-4000-b000-000000000000", "f000cc03-0451-4000-b000-000000000000", true);
                        activity.runOnUiThread(new DialogPairedTask(this, deviceAddr));
                    } else {
                        Log.d("AppxGattCallback", "pair failed");
                    }
                }
            } else if (characteristic.getUuid().toString().equals("f000cc02-0451-4000-b000-000000000000")) {
                byte[] batteryValue = characteristic.getValue();
                if (batteryValue == null || batteryValue.length < 1) {
                    Log.d("AppxGattCallback", "battery value with invalid length");
                    return;
                }
                // Byte 200 gives 2 + (1024 + 800 - 1137) / 568 = 2 + 687 / 568 ≈ 3.21. The range
                // runs from about 1.80 at byte 0 to about 3.60 at byte 255.
                double batteryLevel = 2 + ((1024 + ((batteryValue[0] & 0xff) * 4.0) - 1137) / 568.0);
                Log.d("AppxGattCallback", "batteryLevel = " + String.valueOf(batteryLevel));
                Log.d("AppxGattCallback", "value = " + String.valueOf(batteryValue[0]));
                activity.runOnUiThread(new DialogBatteryLevelTask(this, deviceAddr, batteryLevel));
            } else if (characteristic.getUuid().toString().equals("00002a24-0000-1000-8000-00805f9b34fb")) {
                // Exact, case-sensitive match on the whole value, so padding or terminator bytes
                // leave deviceType at 2. For either model, the fixed bytes are then written to
                // f000cc01, and that write's completion starts the first f000cc01 read.
                if(new String(characteristic.getValue()).contentEquals("BT-626")) {
                    deviceType = 6;
                }
                GattHelper.writeCharacteristicByUuid(gatt, "f000cc00-0451-4000-b000-000000000000", "f000cc01-0451-4000-b000-000000000000", new byte[] {103, 101, 116, 75, 101, 121});
            } else if (characteristic.getUuid().toString().equals("00002a26-0000-1000-8000-00805f9b34fb")) {
                // Decoded with the platform default charset (UTF-8 on Android), with no length
                // check.
                dialogVersion = new String(characteristic.getValue());
                Log.d("AppxGattCallback", "get Dialog version = " + dialogVersion);
                activity.runOnUiThread(new DialogVersionTask(this, deviceAddr));
            }
        }
    }

    /**
     * characteristic.getValue() holds the value this side wrote, which is how the branches below
     * tell steps apart on the same characteristic.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic,
                                      int status) {
        Log.d("AppxGattCallback", "onCharacteristicWrite = " + String.valueOf(status));
        String deviceAddr = gatt.getDevice().getAddress();

        if (status == BluetoothGatt.GATT_SUCCESS) {
            // After the mode byte lands, mode 1 reads 2a23 to derive a new key, and mode 2 reads
            // f000bb03 to answer with the stored key.
            if (characteristic.getUuid().toString().equals("f000bb01-0451-4000-b000-000000000000")) {
                if (mode == 1) {
                    Log.d("AppxGattCallback", "read mac address");
                    GattHelper.readCharacteristicByUuid(gatt, "0000180a-0000-1000-8000-00805f9b34fb", "00002a23-0000-1000-8000-00805f9b34fb");
                } else if (mode == 2) {
                    Log.d("AppxGattCallback", "read aes key");
                    GattHelper.readCharacteristicByUuid(gatt, "f000bb00-0451-4000-b000-000000000000", "f000bb03-0451-4000-b000-000000000000");
                }
            } else if (characteristic.getUuid().toString().equals("f000bb03-0451-4000-b000-000000000000")) {
                // Both the mode-1 key write and the mode-2 reply end here, so both modes reread
                // the status byte and expect {1}.
                Log.d("AppxGattCallback", "read status");
                GattHelper.readCharacteristicByUuid(gatt, "f000bb00-0451-4000-b000-000000000000", "f000bb01-0451-4000-b000-000000000000");
            } else if (characteristic.getUuid().toString().equals("f000bb04-0451-4000-b000-000000000000")) {
                byte[] unpair = new byte[1];
                unpair[0] = 5;
                byte[] pair = new byte[1];
                pair[0] = 1;

                // {5} is written once key-1 notifications are disabled; this branch only logs the
                // time.
                if( Arrays.equals(characteristic.getValue(), unpair)) {
                    Log.d("AppxGattCallback", "change taggo time");
                    long taggoTime = System.currentTimeMillis();
                    Log.d("AppxGattCallback", "time = " + String.valueOf(taggoTime));
                } else if (Arrays.equals(characteristic.getValue(), pair)) {
                    Log.d("AppxGattCallback", "unpair TI success");
                }
            } else if (characteristic.getUuid().toString().equals("f000bb06-0451-4000-b000-000000000000")) {

            } else if (characteristic.getUuid().toString().equals("f000bb08-0451-4000-b000-000000000000")) {

            } else if (characteristic.getUuid().toString().equals("f000bb09-0451-4000-b000-000000000000")) {

            } else if (characteristic.getUuid().toString().equals("0000ffe1-0000-1000-8000-00805f9b34fb")) {
                Log.d("AppxGattCallback", "set button callback");
            } else if (characteristic.getUuid().toString().equals("f000ffc1-0451-4000-b000-000000000000")) {
                Log.d("AppxGattCallback", "write FW key 1");
                Log.d("AppxGattCallback", "value length = " + String.valueOf(characteristic.getValue().length));
                Log.d("AppxGattCallback", "value = " + Arrays.toString(characteristic.getValue()));

                // Lengths tell the firmware steps apart. 12 bytes is the image header, after which
                // block sending starts. {1}, or 8 bytes whose last four equal 0x41, turns key-1
                // notifications off, which leads onDescriptorWrite to write {5} to f000bb04.
                if (characteristic.getValue().length == 12) {
                    Log.d("AppxGattCallback", "taggo image header is written");
                    double writeProgress = tiUpdater.sendNextBlock();
                    // Progress is posted only when non-negative; a negative return posts nothing.
                    if (writeProgress >= 0) {
                        activity.runOnUiThread(new UploadProgressTask(this, deviceAddr, writeProgress));
                    }
                } else if (characteristic.getValue().length == 1) {
                    byte[] value = new byte[1];
                    value[0] = 1;
                    if (Arrays.equals(characteristic.getValue(), value)) {
                        Log.d("AppxGattCallback", "start disable key1 notification with length = 1");
                        GattHelper.setNotification(gatt, "f000ffc0-0451-4000-b000-000000000000", "f000ffc1-0451-4000-b000-000000000000", false);
                    } else {
                        Log.d("AppxGattCallback", "other fw key is written with length = 1");
                    }
                } else if (characteristic.getValue().length == 8) {
                    byte[] value = new byte[4];
                    value[0] = (byte) 0x41;
                    value[1] = (byte) 0x41;
                    value[2] = (byte) 0x41;
                    value[3] = (byte) 0x41;
                    if (Arrays.equals(Arrays.copyOfRange(characteristic.getValue(), 4, 8), value)) {
                        Log.d("AppxGattCallback", "start disable key1 notification with length = 8");
                        GattHelper.setNotification(gatt, "f000ffc0-0451-4000-b000-000000000000", "f000ffc1-0451-4000-b000-000000000000", false);
                    } else {
                        Log.d("AppxGattCallback", "other fw key is written with length = 8");
                    }
                } else {
                    Log.d("AppxGattCallback", "other fw key is written");
                }
            } else if (characteristic.getUuid().toString().equals("f000ffc2-0451-4000-b000-000000000000")) {
                Log.d("AppxGattCallback", "write key 2");
                // Each acknowledged block write sends the next block, so the upload advances one
                // block per completion.
                double writeProgress = tiUpdater.sendNextBlock();
                if (writeProgress >= 0) {
                    activity.runOnUiThread(new UploadProgressTask(this, deviceAddr, writeProgress));
                }
            } else if (characteristic.getUuid().toString().equals("f000cc01-0451-4000-b000-000000000000")) {
                Log.d("AppxGattCallback", "get key");
                GattHelper.readCharacteristicByUuid(gatt, "f000cc00-0451-4000-b000-000000000000", "f000cc01-0451-4000-b000-000000000000");
            } else if (characteristic.getUuid().toString().equals("f000cc02-0451-4000-b000-000000000000")) {
                Log.d("AppxGattCallback", "write key 2 value = " + String.valueOf(characteristic.getValue()[0]));
                byte[] value = new byte[1];
                value[0] = 17;
                // Only a written {17} triggers a read of f000cc02, whose completion computes the
                // Dialog battery level.
                if (Arrays.equals(characteristic.getValue(), value)) {
                    GattHelper.readCharacteristic(gatt, characteristic);
                }
            } else if (characteristic.getUuid().toString().equals("f000cc03-0451-4000-b000-000000000000")) {
                byte[] unpair = new byte[1];
                unpair[0] = 43;
                byte[] pair = new byte[1];
                pair[0] = -127;

                // {43} does nothing; {0x81} (-127 as a signed byte) disconnects once the write is
                // acknowledged.
                if (Arrays.equals(characteristic.getValue(), unpair)) {

                } else if(Arrays.equals(characteristic.getValue(), pair)) {
                    gatt.disconnect();
                }
            } else if (characteristic.getUuid().toString().equals("f000cc04-0451-4000-b000-000000000000")) {
                // One packet is sent per acknowledged write; negative progress is not posted.
                double writeProgress = uploader.writeNextPacket();
                if (writeProgress >= 0) {
                    activity.runOnUiThread(new UploadProgressTask(this, deviceAddr, writeProgress));
                }
            }
        } else {
            // A failed write is only logged: no next step is issued and the listener is not told,
            // so the chain stops.
            Log.d("AppxGattCallback", "WRITE ERROR");
            Log.d("AppxGattCallback", "WRITE ERROR");
            Log.d("AppxGattCallback", "WRITE ERROR");
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Log.d("AppxGattCallback", "onConnectionStateChange status = " + String.valueOf(status) + ", newState = " + String.valueOf(newState));
        String deviceAddr = gatt.getDevice().getAddress();
        // Every state change, success or failure, cancels the Timer itself, so no pending timeout
        // task runs; startConnectionTimer builds a new Timer for the next attempt.
        connectionTimer.cancel();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.d("AppxGattCallback", "start scan services");
                // The discovery result arrives in onServicesDiscovered, which picks the chain;
                // ConnectedTask is posted without waiting for it.
                gatt.discoverServices();
                activity.runOnUiThread(new ConnectedTask(this, deviceAddr));
            } else {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Closing releases this client, so the gatt object cannot be reused; new
                    // states other than connected or disconnected are ignored.
                    gatt.close();
                    activity.runOnUiThread(new DisconnectedTask(this, deviceAddr));
                }
            }
        } else {
            Log.d("AppxGattCallback", "onConnectionStateChange failed");
            // Any non-success status closes the client whatever newState says.
            gatt.close();
            activity.runOnUiThread(new ConnectFailedTask(this, deviceAddr));
        }
    }

    /**
     * Continues chains after a notification is enabled or disabled; failed descriptor writes are
     * dropped.
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, android.bluetooth.BluetoothGattDescriptor descriptor, int status) {
        Log.d("AppxGattCallback", "onDescriptorWrite");
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (descriptor.getCharacteristic().getUuid().toString().equals("0000ffe1-0000-1000-8000-00805f9b34fb")) {
                // ffe1 and then f000bb08 are enabled one after the other, each only after the
                // previous descriptor write succeeds.
                GattHelper.setNotification(gatt, "f000bb00-0451-4000-b000-000000000000", "f000bb08-0451-4000-b000-000000000000", true);
            } else if (descriptor.getCharacteristic().getUuid().toString().equals("f000bb08-0451-4000-b000-000000000000")) {
                GattHelper.readCharacteristicByUuid(gatt, "0000180a-0000-1000-8000-00805f9b34fb", "00002a28-0000-1000-8000-00805f9b34fb");
            } else if (descriptor.getCharacteristic().getUuid().toString().equals("f000ffc1-0451-4000-b000-000000000000")) {
                // The descriptor value tells enable from disable: enabling writes {1} to key 1,
                // whose completion disables the notification again, and disabling writes {5} to
                // f000bb04.
                if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                    Log.d("AppxGattCallback", "TAGGO_UPDATE_FW_CHARACTERISTIC_KEY1 Disable");
                    GattHelper.writeCharacteristicByUuid(gatt, "f000bb00-0451-4000-b000-000000000000", "f000bb04-0451-4000-b000-000000000000", new byte[] {5});
                } else if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    Log.d("AppxGattCallback", "TAGGO_UPDATE_FW_CHARACTERISTIC_KEY1 Enable");
                    GattHelper.writeCharacteristic(gatt, descriptor.getCharacteristic(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, new byte[] {1});
                } else {
                    Log.d("AppxGattCallback", "TAGGO_UPDATE_FW_CHARACTERISTIC_KEY1 unknown");
                }
            } else if (descriptor.getCharacteristic().getUuid().toString().equals("f000cc03-0451-4000-b000-000000000000")) {
                GattHelper.readCharacteristicByUuid(gatt, "0000180a-0000-1000-8000-00805f9b34fb", "00002a26-0000-1000-8000-00805f9b34fb");
            }
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        String deviceAddr = gatt.getDevice().getAddress();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Failed RSSI reads are dropped without telling the listener.
            activity.runOnUiThread(new RssiReadTask(this, deviceAddr, rssi));
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // The f000bb00 service is checked first, so a device offering both services is handled as
        // type 1; with neither, deviceType is 0 and no request is issued.
        if (gatt.getService(UUID.fromString("f000bb00-0451-4000-b000-000000000000")) != null) {
            deviceType = 1;
            Log.d("AppxGattCallback", "find all services for TI");
            GattHelper.readCharacteristicByUuid(gatt, "f000bb00-0451-4000-b000-000000000000", "f000bb01-0451-4000-b000-000000000000");
        } else if (gatt.getService(UUID.fromString("f000cc00-0451-4000-b000-000000000000")) != null) {
            deviceType = 2;
            Log.d("AppxGattCallback", "find all services for dialog");
            // The Dialog chain starts with the model-number read, which may later raise the type
            // to 6.
            GattHelper.readCharacteristicByUuid(gatt, "0000180a-0000-1000-8000-00805f9b34fb", "00002a24-0000-1000-8000-00805f9b34fb");
        } else {
            deviceType = 0;
        }
    }
}
