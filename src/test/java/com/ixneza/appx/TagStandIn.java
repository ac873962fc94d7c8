package com.ixneza.appx;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.tornevo.ble.CryptoUtil;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for a BLE tag (the device itself cannot be had here). It answers through Robolectric's
 * Bluetooth shadows: it advertises, connects, offers the services and characteristics that
 * DeviceGattCallback uses, answers reads and writes, notifies and reports its RSSI. Its answers
 * are computed with the app's own CryptoUtil, under the same argument conventions as the app.
 * Every callback reaches the app posted on the main looper, as a device's binder thread would
 * deliver it later.
 */
public class TagStandIn {
    public static final boolean TI = true;
    public static final boolean DIALOG = false;

    public final String address;
    public final String name;
    private final boolean ti;
    public String version;
    public String model = "BT-717";
    public int rssi = -60;
    /** The pair key the tag keeps from its pairing. */
    public byte[] pairKey;
    /** The encrypted pair key written to the tag on its first connect. */
    public byte[] storedEncryptedKey;
    /** Whether the tag advertises that it is in pairing mode. */
    public boolean pairingMode = true;
    /** Status bb01 (TI) or the key check cc01 (Dialog): 1 once the phone is authenticated. */
    public int status;
    public final List<String> writes = new ArrayList<>();
    public BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private byte[] challenge;
    private final Handler main = new Handler(Looper.getMainLooper());

    public TagStandIn(String address, String name, boolean ti, String version) {
        this.address = address;
        this.name = name;
        this.ti = ti;
        this.version = version;
    }

    /** Puts the tag in range: the phone can connect to it from now on. */
    public TagStandIn install() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::attach);
        // A connect the phone has pending completes now.
        List<BluetoothGatt> pending = shadowOf(device).getBluetoothGatts();
        if (!pending.isEmpty() && !shadowOf(pending.get(pending.size() - 1)).isClosed()) {
            attach(pending.get(pending.size() - 1));
        }
        return this;
    }

    /** Sends one advertisement to every scan that is running. */
    public void advertise() throws Exception {
        ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address),
                scanRecord(), rssi, 0L);
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
            callback.onScanResult(ScanSettingsCallbackType.ALL_MATCHES, result);
        }
    }

    private static final class ScanSettingsCallbackType {
        static final int ALL_MATCHES = 1;
    }

    private ScanRecord scanRecord() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(new byte[]{2, 0x01, 0x06});
        bytes.write(new byte[]{3, 0x03, 0x00, (byte) (ti ? 0xBB : 0xCC)});
        bytes.write(name.length() + 1);
        bytes.write(0x09);
        bytes.write(name.getBytes());
        bytes.write(new byte[]{6, (byte) 0xFF, 0x0D, 0x00, 0x01, (byte) (pairingMode ? 0 : 1), 0x05});
        Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
        parse.setAccessible(true);
        return (ScanRecord) parse.invoke(null, (Object) bytes.toByteArray());
    }

    /** The tag's button was pressed. */
    public void pressButton() {
        if (ti) notify("0000ffe1-0000-1000-8000-00805f9b34fb", new byte[]{0});
        else notify("f000cc03-0451-4000-b000-000000000000", new byte[]{0x41});
    }

    public void notify(String uuid, byte[] value) {
        BluetoothGattCharacteristic ch = characteristic(uuid);
        main.post(() -> {
            ch.setValue(value);
            app.onCharacteristicChanged(gatt, ch);
        });
    }

    /** The tag went out of range: the link drops. */
    public void leave() {
        main.post(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothGatt.STATE_DISCONNECTED));
    }

    public BluetoothGattCharacteristic characteristic(String uuid) {
        for (BluetoothGattService service : gatt.getServices()) {
            BluetoothGattCharacteristic ch = service.getCharacteristic(UUID.fromString(uuid));
            if (ch != null) return ch;
        }
        throw new IllegalArgumentException(uuid);
    }

    private void attach(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        app = shadow.getGattCallback();
        status = 0;
        challenge = null;
        if (ti) {
            service(shadow, "f000bb00-0451-4000-b000-000000000000", "f000bb01", RW, "f000bb03", RW, "f000bb04", W, "f000bb08", N, "f000bb09", R);
            service(shadow, "0000180a-0000-1000-8000-00805f9b34fb", "00002a23", R, "00002a24", R, "00002a25", R, "00002a26", R, "00002a27", R, "00002a28", R);
            service(shadow, "0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe1", N);
            service(shadow, "f000ffc0-0451-4000-b000-000000000000", "f000ffc1", W | N, "f000ffc2", BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
        } else {
            service(shadow, "f000cc00-0451-4000-b000-000000000000", "f000cc01", RW, "f000cc02", RW, "f000cc03", W | N, "f000cc04", W);
            service(shadow, "0000180a-0000-1000-8000-00805f9b34fb", "00002a24", R, "00002a26", R);
        }
        shadow.setGattCallback(new TagCallback());
        // In range, so the link comes up.
        main.post(() -> shadow.notifyConnection(address));
    }

    private static final int R = BluetoothGattCharacteristic.PROPERTY_READ;
    private static final int W = BluetoothGattCharacteristic.PROPERTY_WRITE;
    private static final int RW = R | W;
    private static final int N = BluetoothGattCharacteristic.PROPERTY_NOTIFY;

    private void service(ShadowBluetoothGatt shadow, String uuid, Object... chars) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int i = 0; i < chars.length; i += 2) {
            String full = chars[i] + uuid.substring(8);
            int properties = (Integer) chars[i + 1];
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString(full), properties,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            ch.setValue(new byte[]{0});
            if ((properties & N) != 0) {
                ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                        BluetoothGattDescriptor.PERMISSION_WRITE));
                shadow.allowCharacteristicNotification(ch);
            }
            service.addCharacteristic(ch);
        }
        shadow.addDiscoverableService(service);
    }

    /** The value the tag answers a read of this characteristic with. */
    private byte[] read(String uuid) {
        switch (uuid.substring(0, 8)) {
            case "f000bb01":
                return new byte[]{(byte) status};
            case "f000bb03":
                return challenge;
            case "00002a23":
                byte[] mac = new byte[8];
                String[] parts = address.split(":");
                for (int i = 0; i < 6; i++) mac[i] = (byte) Integer.parseInt(parts[i], 16);
                return mac;
            case "00002a28":
                return ("FW-REV " + version).getBytes();
            case "00002a24":
                return model.getBytes();
            case "00002a26":
                return ("DA-FW-" + version).getBytes();
            case "f000cc01":
                return status == 1 ? new byte[]{1} : challenge != null ? challenge : new byte[]{0};
            default:
                return new byte[]{0};
        }
    }

    /** What the tag does with a value written to this characteristic. */
    private void write(String uuid, byte[] value) {
        writes.add(uuid.substring(0, 8) + "=" + GeneralFunctions.bytesToHex(value));
        switch (uuid.substring(0, 8)) {
            case "f000bb01":
                if (value[0] == 2) {
                    challenge = new byte[16];
                    new SecureRandom().nextBytes(challenge);
                }
                break;
            case "f000bb03":
                if (challenge == null) {
                    // First connect: the tag keeps the encrypted pair key.
                    storedEncryptedKey = value;
                    status = 1;
                } else {
                    // Later connects answer the challenge with the pair key.
                    status = pairKey != null && Arrays.equals(value, CryptoUtil.decrypt(challenge, pairKey)) ? 1 : 2;
                    challenge = null;
                }
                break;
            case "f000cc01":
                if (value.length == 16) {
                    status = Arrays.equals(value, CryptoUtil.xor(CryptoUtil.deriveKeyPart(challenge), challenge)) ? 1 : 0;
                } else {
                    challenge = new byte[16];
                    new SecureRandom().nextBytes(challenge);
                }
                break;
            default:
                break;
        }
    }

    /** Sits between the shadow gatt and the app's callback. */
    private class TagCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            main.post(() -> app.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            main.post(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value, int status) {
            byte[] answer = read(ch.getUuid().toString());
            main.post(() -> {
                ch.setValue(answer);
                app.onCharacteristicRead(g, ch, status);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            byte[] value = ch.getValue();
            write(ch.getUuid().toString(), value);
            main.post(() -> {
                ch.setValue(value);
                app.onCharacteristicWrite(g, ch, status);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            main.post(() -> app.onDescriptorWrite(g, descriptor, status));
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int ignored, int status) {
            main.post(() -> app.onReadRemoteRssi(g, rssi, status));
        }
    }
}
