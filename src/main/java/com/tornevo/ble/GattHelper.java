/*
 * Static wrappers that find a GATT service and characteristic from UUID strings and then read it,
 * switch its notifications, or write a value with a chosen write type. A missing service or
 * characteristic makes each lookup method do nothing, and the write methods then return false.
 */
package com.tornevo.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import java.util.UUID;

public class GattHelper {

    public static void readCharacteristic(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic ch) {
        bluetoothGatt.readCharacteristic(ch);
    }

    public static void readCharacteristicByUuid(BluetoothGatt bluetoothGatt, String sSvc, String sCh) {
        // UUID.fromString throws IllegalArgumentException on a malformed string, before any
        // lookup.
        BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(sSvc));

        if (service != null) {
            BluetoothGattCharacteristic ch = service.getCharacteristic(UUID.fromString(sCh));
            if (ch != null)
                readCharacteristic(bluetoothGatt, ch);
        }
    }

    /**
     * setCharacteristicNotification only turns on local delivery. Writing the standard 0x2902
     * client characteristic configuration descriptor is what asks the remote device to send
     * notifications.
     */
    public static void setNotification(BluetoothGatt bluetoothGatt, String sSvc, String sCh, boolean enable) {
        BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(sSvc));

        if (service != null) {
            BluetoothGattCharacteristic ch = service.getCharacteristic(UUID.fromString(sCh));
            if (ch != null) {
                bluetoothGatt.setCharacteristicNotification(ch, enable);

                BluetoothGattDescriptor descriptor = ch.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                bluetoothGatt.writeDescriptor(descriptor);
            }
        }
    }

    public static boolean writeCharacteristic(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic ch, int writeType, byte[] value) {
        // The write type and value are set on the shared characteristic object, which keeps them
        // after this call.
        ch.setWriteType(writeType);
        ch.setValue(value);

        // true only means the stack started the request; the result arrives later through the gatt
        // callback.
        boolean success = bluetoothGatt.writeCharacteristic(ch);
        Log.d("writeValue", "success = " + String.valueOf(success));

        return success;
    }

    public static boolean writeCharacteristicByUuid(BluetoothGatt bluetoothGatt, String sSvc, String sCh, byte[] value) {
        BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(sSvc));

        boolean success = false;

        if (service != null) {
            BluetoothGattCharacteristic ch = service.getCharacteristic(UUID.fromString(sCh));
            if (ch != null) {
                // The default write type expects a response from the device;
                // writeWithoutResponseByUuid differs only in using WRITE_TYPE_NO_RESPONSE.
                success = writeCharacteristic(bluetoothGatt, ch, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, value);
            }
        }

        return success;
    }

    public static boolean writeWithoutResponseByUuid(BluetoothGatt bluetoothGatt, String sSvc, String sCh, byte[] value) {
        BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(sSvc));

        boolean success = false;

        if (service != null) {
            BluetoothGattCharacteristic ch = service.getCharacteristic(UUID.fromString(sCh));
            if (ch != null) {
                success = writeCharacteristic(bluetoothGatt, ch, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, value);
            }
        }

        return success;
    }
}
