/*
 * Registers itself as the listener of a ConnectBluetooth client and publishes itself through
 * DeviceListActivity.searchScreen until it is destroyed. Scanning starts once the client reports
 * Bluetooth on. Each address not seen before adds a row, and taps on rows go to
 * DeviceItemClickListener. When a tag is paired, onPaired packs the pair key, address and chip
 * type into the result and finishes. The remaining device events are ignored here.
 */
package com.ixneza.appx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornevo.ble.ConnectBluetooth;
import com.tornevo.ble.CryptoUtil;
import com.tornevo.ble.ScanEventListener;

import java.util.ArrayList;

/**
 * Pairing screen: lists the tags in pairing mode nearby, pairs the one tapped and returns its
 * address, new pair key and model with RESULT_FIRST_USER.
 */
public class SearchScreenActivity extends Activity implements ScanEventListener {
    float textSize;
    /**
     * Cleared by onConnectFailed; true marks a connect under way.
     */
    boolean connecting;
    ConnectBluetooth appxConnection;
    // Addresses, in step with the rows of the list.
    ArrayList<String> deviceAddresses = new ArrayList<>();
    /**
     * The labels shown in the list, kept at the same indexes as deviceAddresses.
     */
    private ArrayList<String> displayNames = new ArrayList<>();
    AnimationDrawable backgroundAnimation;
    AnimationDrawable searchAnimation;
    TextView titleView;
    private BluetoothDeviceAdapter adapter;
    // A Dialog tag's handshake makes no pair key; only the TI handshake replaces this one.
    private byte[] pairKey = CryptoUtil.generateRandomBlock();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static reference lets DeviceListActivity reach this screen while it is open;
        // onDestroy sets it back to null.
        DeviceListActivity.searchScreen = this;
        setContentView(R.layout.activity_search_screen);
        // The starting intent must carry GeneralTextSize; without any extras, getExtras returns
        // null and this line throws.
        textSize = getIntent().getExtras().getFloat("GeneralTextSize");

        titleView = (TextView) findViewById(R.id.search_Title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        findViewById(R.id.search_Cancel).setOnClickListener(new CancelClickListener(this));
        findViewById(R.id.search_Root).setOnClickListener(new EmptyClickListener(this));
        // The image's drawable must be an AnimationDrawable, or this cast fails.
        searchAnimation = (AnimationDrawable) ((ImageView) findViewById(R.id.search_Pairing_Searching)).getDrawable();

        adapter = new BluetoothDeviceAdapter(this, this, displayNames, deviceAddresses);
        ListView list = (ListView) findViewById(R.id.search_List);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new DeviceItemClickListener(this));

        // First-connect mode: the tag gets a new pair key.
        appxConnection = new ConnectBluetooth(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is closed before the static reference is cleared.
        appxConnection.close();
        DeviceListActivity.searchScreen = null;
    }

    @Override
    public void onBluetoothOn() {
        searchAnimation.start();
        // The client reports the adapter's state from its constructor, before it is assigned.
        new Handler().post(() -> appxConnection.startScan());
    }

    @Override
    public void onBluetoothOff() {
        searchAnimation.stop();
    }

    @Override
    public void onDeviceFound(String deviceName, String deviceAddress, int rssi) {
        // Repeated reports from the same address are dropped, so each tag appears once. Name and
        // address are appended together so that their indexes stay aligned with the rows.
        if (!deviceAddresses.contains(deviceAddress)) {
            displayNames.add(deviceName);
            deviceAddresses.add(deviceAddress);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPairKeyCreated(String mac, byte[] packet) {
        // The key the handshake produced for this tag replaces the random one set when the screen
        // was made.
        pairKey = packet;
    }

    @Override
    public void onPaired(String mac) {
        Log.d("SearchScreenActivity", "paired " + mac);
        Intent result = new Intent();
        Bundle data = new Bundle();
        // Either the key from onPairKeyCreated or the random key set when the screen was made,
        // depending on whether the handshake produced one.
        data.putByteArray("PairKey", pairKey);
        data.putString("DeviceAddress", mac);
        // The model is read from the client at the moment of pairing.
        data.putInt("Model", appxConnection.getIcType());
        result.putExtras(data);
        setResult(RESULT_FIRST_USER, result);
        finish();
        // Called after finish so that this exit uses these animations.
        overridePendingTransition(R.anim.anim_no, R.anim.anim_downout);
    }

    @Override
    public void onConnectFailed(String mac) {
        // The connect timed out or failed: another tag may be tapped.
        connecting = false;
    }

    @Override
    public void onFirmwareUpdateAvailable(String mac, boolean show) { }

    @Override
    public void onShouldBlockWatchdog(String mac, boolean show) { }

    @Override
    public void onButtonPressed(String mac) { }

    @Override
    public void onConnected(String mac) { }

    @Override
    public void onPrepareFailed(String mac) { }

    @Override
    public void onDisconnected(String mac) { }

    @Override
    public void onRssiRead(String mac, int rssi) { }

    @Override
    public void onUploadProgress(String mac, double progress) { }

    @Override
    public void onPrepareStarted(String mac) { }

    @Override
    public void onBatteryLevel(String mac, double level) { }

    @Override
    public byte[] getPairKey(String mac) {
        // Returns null for every address: this screen holds no stored key for any tag.
        return null;
    }
}
