package com.ixneza.appx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.ixneza.appx.battery.BatteryDatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

/** Shared set-up for the tests. */
public final class TestSupport {
    private TestSupport() { }

    /** Drops the app-wide database helper, which would otherwise outlive a test's files. */
    public static void resetDatabase() {
        try {
            Field field = AppxDatabase.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The host's part of a start: BLE, the adapter, network location and sound on, and the given tags stored. */
    public static void host(Record... records) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Every sound plays for 10 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        resetDatabase();
        BatteryDatabaseHelper db = new BatteryDatabaseHelper(app);
        for (Record record : records) {
            db.insert(record);
        }
    }

    /** Starts the launcher activity with the given tags stored and lets it settle. */
    public static ActivityController<DeviceListActivity> launch(Record... records) {
        host(records);
        ActivityController<DeviceListActivity> controller = Robolectric.buildActivity(DeviceListActivity.class).setup();
        idle(1000);
        return controller;
    }

    /** Starts the launcher activity with the tag stored and in range, and lets it connect. */
    public static ActivityController<DeviceListActivity> connect(Record record, TagStandIn tag) {
        tag.pairKey = record.getPairKey();
        host(record);
        tag.install();
        ActivityController<DeviceListActivity> controller = Robolectric.buildActivity(DeviceListActivity.class).setup();
        idle(3000);
        return controller;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper and background tasks run until the condition holds, for at most 2 s. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(20);
        }
    }

    /** The raw id of the alert sound that is playing, or 0. */
    public static int alertSound() {
        try {
            Field field = GeneralFunctions.class.getDeclaredField("alertPlayer");
            field.setAccessible(true);
            MediaPlayer player = (MediaPlayer) field.get(null);
            return player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED ? shadowOf(player).getSourceResId() : 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Record record(String mac, String type, String name) {
        Record record = new Record();
        record.setMacAddress(mac);
        record.setCategory(type);
        record.setName(name);
        record.setPairKey(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16});
        return record;
    }
}
