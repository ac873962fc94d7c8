/*
 * Tests ConnectBluetooth against an installed TagStandIn, recording each ScanEventListener
 * callback as a string in Recorder.calls so tests can check content and order. setUp enables the
 * default adapter and builds a plain Activity as the context. A client made without an address
 * scans and pairs new tags; one made with an address scans for and connects to that tag, using the
 * key the listener hands back from getPairKey. Callbacks arrive through the main looper, so each
 * action is followed by settle before asserting.
 */
package com.tornevo.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.ixneza.appx.TagStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectBluetoothTest {
    private static final String MAC = "AA:BB:CC:00:00:01";
    private Activity activity;
    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty recorder.
     */
    private final Recorder events = new Recorder();

    /** Records what the library reports, as the app's listeners receive it. */
    static class Recorder implements ScanEventListener {
        final List<String> calls = new ArrayList<>();
        /**
         * key holds the last packet given to onPairKeyCreated; storedKey is what getPairKey
         * returns, null unless a test sets it, so tests choose a right or wrong key.
         */
        byte[] key;
        byte[] storedKey;

        public void onBluetoothOn() { calls.add("onBluetoothOn"); }
        public void onBluetoothOff() { calls.add("onBluetoothOff"); }
        public void onDeviceFound(String name, String address, int rssi) { calls.add("found " + name + " " + address + " " + rssi); }
        public void onFirmwareUpdateAvailable(String mac, boolean show) { calls.add("update " + show); }
        public void onShouldBlockWatchdog(String mac, boolean show) { calls.add("block " + show); }
        public void onButtonPressed(String mac) { calls.add("button " + mac); }
        public void onConnected(String mac) { calls.add("connected " + mac); }
        public void onPrepareFailed(String mac) { calls.add("message"); }
        public void onDisconnected(String mac) { calls.add("disconnected " + mac); }
        public void onConnectFailed(String mac) { calls.add("error"); }
        public void onPairKeyCreated(String mac, byte[] packet) { key = packet; calls.add("key " + mac); }
        public void onRssiRead(String mac, int value) { calls.add("rssi " + value); }
        public void onUploadProgress(String mac, double level) { calls.add("level " + level); }
        public void onPrepareStarted(String mac) { calls.add("warning"); }
        public void onBatteryLevel(String mac, double progress) { calls.add("battery " + progress); }
        /**
         * Paired is recorded as "selected", the word the tests look for.
         */
        public void onPaired(String mac) { calls.add("selected " + mac); }
        public byte[] getPairKey(String mac) { return storedKey; }
    }

    @Before
    public void setUp() {
        // With the adapter on, a new client reports onBluetoothOn first, as the scan test expects.
        BluetoothAdapter.getDefaultAdapter().enable();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs every task queued on the main looper, which delivers the pending callbacks.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanReportsTagsInPairingModeAndTheBoundTag() throws Exception {
        TagStandIn tag = new TagStandIn(MAC, "Tag1", TagStandIn.TI, "1506020").install();
        ConnectBluetooth pairing = new ConnectBluetooth(activity, events);
        pairing.startScan();
        tag.advertise();
        // The second advertisement, with pairing mode off, adds no report: only one found line is
        // expected.
        tag.pairingMode = false;
        tag.advertise();
        settle();
        assertEquals(Arrays.asList("onBluetoothOn", "found Tag1 " + MAC + " -60"), events.calls);

        events.calls.clear();
        // The pairing client is closed so only the bound client reports the next advertisement.
        pairing.close();
        new ConnectBluetooth(activity, events, MAC).startScan();
        tag.advertise();
        settle();
        assertEquals(Arrays.asList("onBluetoothOn", "found Tag1 " + MAC + " -60"), events.calls);
    }

    @Test
    public void firstConnectPairsTheTagWithANewKey() {
        TagStandIn tag = new TagStandIn(MAC, "Tag1", TagStandIn.TI, "1506020").install();
        new ConnectBluetooth(activity, events).connect(MAC);
        settle();
        // The call list is the failure message, so a failed run shows what was reported.
        assertTrue(events.calls.toString(), events.calls.contains("selected " + MAC));
        assertEquals(16, events.key.length);
        // The tag holds the key encrypted with the session key made from its 2a23 value.
        byte[] mac8 = {(byte) 0xAA, (byte) 0xBB, (byte) 0xCC, 0, 0, 1, 0, 0};
        assertArrayEquals(CryptoUtil.deriveSessionKey(mac8, events.key), tag.storedEncryptedKey);
        // The new key is reported before pairing is.
        assertTrue(events.calls.indexOf("key " + MAC) < events.calls.indexOf("selected " + MAC));
    }

    @Test
    public void laterConnectAuthenticatesWithTheStoredKeyOnly() {
        TagStandIn tag = new TagStandIn(MAC, "Tag1", TagStandIn.TI, "1505010").install();
        tag.pairKey = CryptoUtil.generateRandomBlock();
        events.storedKey = tag.pairKey;
        ConnectBluetooth client = new ConnectBluetooth(activity, events, MAC);
        client.connect();
        settle();
        // With the right key the tag's status is 1, and this version reports block true and update
        // true.
        assertEquals(1, tag.status);
        assertTrue(events.calls.toString(), events.calls.containsAll(Arrays.asList("connected " + MAC, "selected " + MAC, "block true", "update true")));

        // The link drops and the same client connects again, with a wrong key this time.
        client.disconnect();
        settle();
        assertTrue(events.calls.contains("disconnected " + MAC));
        events.calls.clear();
        // A fresh random key will not match the tag's, so this connect links but does not pair,
        // and the status becomes 2.
        events.storedKey = CryptoUtil.generateRandomBlock();
        client.connect();
        settle();
        assertEquals(2, tag.status);
        assertTrue(events.calls.contains("connected " + MAC));
        assertFalse(events.calls.toString(), events.calls.contains("selected " + MAC));
    }

    @Test
    public void dialogTagPairsAndReportsItsVersion() {
        TagStandIn tag = new TagStandIn(MAC, "Tag2", TagStandIn.DIALOG, "1506180").install();
        ConnectBluetooth client = new ConnectBluetooth(activity, events, MAC);
        client.connect();
        settle();
        assertEquals(1, tag.status);
        assertTrue(events.calls.toString(), events.calls.containsAll(Arrays.asList("selected " + MAC, "block false", "update false")));
        // A DIALOG tag gives IC type 2; at version 1506180 it reports block false and update
        // false.
        assertEquals(2, client.getIcType());

        events.calls.clear();
        // Changing only the version to 1506170 flips both reports to true on the next connect.
        tag.version = "1506170";
        client.connect();
        settle();
        assertTrue(events.calls.toString(), events.calls.containsAll(Arrays.asList("block true", "update true")));
    }

    @Test
    public void rssiAndButtonReachTheListener() {
        TagStandIn tag = new TagStandIn(MAC, "Tag1", TagStandIn.TI, "1505010").install();
        tag.pairKey = CryptoUtil.generateRandomBlock();
        events.storedKey = tag.pairKey;
        ConnectBluetooth client = new ConnectBluetooth(activity, events, MAC);
        client.connect();
        settle();
        events.calls.clear();
        tag.rssi = -71;
        // The rssi read is asked for before the button press, and the exact list checks both
        // arrive in that order.
        client.readRssi();
        tag.pressButton();
        settle();
        assertEquals(Arrays.asList("rssi -71", "button " + MAC), events.calls);
    }

    @Test
    public void adapterOffAndOnReachTheListener() {
        // Building the client is enough to receive adapter state broadcasts; the onBluetoothOn it
        // reports is cleared before the broadcasts.
        new ConnectBluetooth(activity, events, MAC);
        settle();
        events.calls.clear();
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        settle();
        // TURNING_ON produces no callback; only OFF and ON are reported.
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_ON));
        settle();
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        settle();
        assertEquals(Arrays.asList("onBluetoothOff", "onBluetoothOn"), events.calls);
    }
}
