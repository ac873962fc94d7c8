/*
 * Runs a tag's page against a TagStandIn in range and checks connection, alerts, settings, camera,
 * flight mode and firmware update as the user and the tag would trigger them. Each test begins
 * with start. It stores a Record, installs the tag so a connect from the phone is answered,
 * launches DeviceListActivity and idles 3 s. A firmware offer shown at that point is kept in offer
 * and dismissed, and the dialog shadow is reset so later checks see only new dialogs. The tests
 * then drive the tag through leave, advertise, pressButton, notify and its rssi field. They move
 * the main looper with TestSupport.idle and read results from the page, the stored row, the
 * playing alert sound, dialogs and notifications.
 */
package com.ixneza.appx.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.ixneza.appx.ConnectionState;
import com.ixneza.appx.DeviceListActivity;
import com.ixneza.appx.R;
import com.ixneza.appx.Record;
import com.ixneza.appx.SafeRange;
import com.ixneza.appx.TagStandIn;
import com.ixneza.appx.TestSupport;
import com.ixneza.appx.battery.BatteryDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A tag's page: connection, alerts and what its buttons do, with the tag stand-in in range.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTest {
    static final String MAC = "AA:BB:CC:00:00:01";
    ActivityController<DeviceListActivity> controller;
    DeviceListActivity activity;
    DeviceListFragment page;
    TagStandIn tag;

    /** A stored tag in range, on old firmware (its watchdog is blocked); the app starts. */
    void start(Record record) {
        // The TI tag on version 1505010 is the default. Tests that need the Dialog kind of tag
        // pass their own.
        start(record, new TagStandIn(MAC, "Tag1", TagStandIn.TI, "1505010"));
    }

    void start(Record record, TagStandIn inRange) {
        tag = inRange;
        // connect copies the record's pair key into the tag. The tag can then check the challenge
        // answer the app writes to bb03 on a later connect.
        controller = TestSupport.connect(record, tag);
        activity = controller.get();
        page = activity.currentFragment();
        // Kept in a field because the firmware update test clicks the offer's accept button after
        // start. It is null when no dialog was shown.
        offer = ShadowAlertDialog.getLatestAlertDialog();
        // The firmware offer of the old firmware is declined.
        if (offer != null) {
            offer.dismiss();
        }
        // After this reset, getLatestAlertDialog returns null unless a test's own step shows a
        // dialog. The background and safe-range tests depend on that.
        ShadowAlertDialog.reset();
    }

    AlertDialog offer;

    static Record record(int sensitivity) {
        // Every record uses the tag's MAC, so the stored record and the tag in range match.
        Record record = TestSupport.record(MAC, "keys", "My keys");
        record.setSensitivity(sensitivity);
        return record;
    }

    String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    Record stored() {
        // Only one tag is stored, so the first row is the one under test.
        return new BatteryDatabaseHelper(RuntimeEnvironment.getApplication()).<Record>loadAll().get(0);
    }

    @Test
    public void connectsShowsTheStatusAndReconnects() throws Exception {
        start(record(1));
        assertEquals(ConnectionState.CONNECTED, page.getConnectState());
        assertEquals(activity.getString(R.string.Text_HomeConnected), text(R.id.home_ConnectStatus));

        // leave posts the disconnect on the main looper, so nothing changes until the idle that
        // follows.
        tag.leave();
        TestSupport.idle(100);
        assertEquals(activity.getString(R.string.Text_HomeDisConnected), text(R.id.home_ConnectStatus));

        // The page scans again, finds the tag and connects.
        tag.advertise();
        TestSupport.idle(1000);
        assertEquals(ConnectionState.CONNECTED, page.getConnectState());
    }

    @Test
    public void lostLinkRingsAndShowsADialogInFront() {
        start(record(1));
        tag.leave();
        TestSupport.idle(100);
        // alertSound reads the raw id of a player in the STARTED state, so this checks the
        // link-lost sound is actually playing.
        assertEquals(R.raw.linklost, TestSupport.alertSound());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is the string resource with _name_ replaced by the tag's stored name.
        assertEquals(activity.getString(R.string.Text_LinkLostMsg).replace("_name_", "My keys"), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void lostLinkInTheBackgroundPostsANotificationAndDndSilencesIt() {
        Record record = record(1);
        record.setDnd(true);
        start(record);
        // Pausing the activity puts the app in the background before the link drops.
        controller.pause();
        tag.leave();
        TestSupport.idle(100);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, TestSupport.alertSound());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // With DND on, neither a dialog nor a sound appears, but exactly one notification is still
        // posted.
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void noAlertInsideAnEnabledSafeRange() {
        Record record = record(1);
        // One range named Home, centred at 51.5, -0.12, with its last argument true, which is the
        // enabled range the test name speaks of.
        record.setSafeRange(SafeRange.serializeAll(new SafeRange[]{new SafeRange("Home", 51.5, -0.12, true)}));
        start(record);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        // 0.0005 degrees of latitude is about 56 m north of the centre (0.0005 × about 111 km per
        // degree).
        here.setLatitude(51.5005);
        here.setLongitude(-0.12);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The location is delivered before the drop, so the page already knows where the phone is
        // when the link is lost.
        TestSupport.idle(100);
        tag.leave();
        TestSupport.idle(100);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, TestSupport.alertSound());
        // The state still turns DISCONNECTED; only the alert is held back.
        assertEquals(ConnectionState.DISCONNECTED, page.getConnectState());
    }

    @Test
    public void panelsGetTheTagsRssi() {
        start(record(1));
        final int[] seen = {0};
        final ConnectionState[] state = {null};
        tag.rssi = -66;
        // The tag's callback answers every RSSI read with its rssi field. -66 is therefore what
        // the receiver should be handed, together with the link state.
        activity.startRssiReceiving((rssi, s) -> { seen[0] = rssi; state[0] = s; });
        TestSupport.idle(2000);
        assertEquals(-66, seen[0]);
        assertEquals(ConnectionState.CONNECTED, state[0]);

        tag.leave();
        TestSupport.idle(2000);
        // After the link drops, the receiver gets -999 in place of a reading.
        assertEquals(-999, seen[0]);
    }

    @Test
    public void batteryLevelIsStoredAndShownInSettings() {
        start(record(1));
        // The settings panel is opened first, so its battery cell exists when the level arrives.
        android.view.View panel = settings();
        page.onBatteryLevel(MAC, 2.7);
        assertEquals(2.7, stored().getBatteryLevel(), 0);
        assertNotNull(stored().getBatteryLevelLastReadDate());

        // The next change to the record redraws the battery with the new level.
        ((SettingFragment) activity.getFragmentManager().findFragmentById(R.id.home_Fragment1)).onAppxDataChanged(activity.currentDevice());
        android.graphics.drawable.LayerDrawable cell = (android.graphics.drawable.LayerDrawable) ((android.widget.ImageView) panel.findViewById(R.id.setting_LeftCellImage)).getDrawable();
        // The fourth layer of the cell's LayerDrawable holds the battery bitmap. Its shadow
        // description names the drawable picked for level 2.7.
        assertTrue(shadowOf(((android.graphics.drawable.BitmapDrawable) cell.getDrawable(3)).getBitmap()).getDescription().contains("setting_battery2"));
    }

    @Test
    public void theTagsButtonFindsThePhone() {
        start(record(1));
        // On a TI tag this notifies characteristic ffe1 with a zero byte, and the page answers by
        // playing the test sound.
        tag.pressButton();
        TestSupport.idle(100);
        assertEquals(R.raw.test, TestSupport.alertSound());
    }

    @Test
    public void anAlertCutShortByAnotherStillGivesTheSilentRingerBack() {
        start(record(1));
        android.media.AudioManager audio = (android.media.AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Silent mode is set before any alert, so the test can check afterwards that it was given
        // back.
        audio.setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        tag.pressButton();
        TestSupport.idle(100);
        // The link-lost alert starts while the button's test sound is still playing, and cuts it
        // short.
        tag.leave();
        TestSupport.idle(100);
        assertEquals(R.raw.linklost, TestSupport.alertSound());
        // The link-lost sound plays to its end.
        TestSupport.idle(11000);
        assertEquals(android.media.AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.ixneza.appx.GeocoderStandIn.class)
    public void theLastPlaceGetsItsAddressAfterTheScreenIsGone() {
        start(record(1));
        java.util.List<Runnable> lookups = new java.util.ArrayList<>();
        // Replaces the AsyncTask executor with a list, so the address lookup is queued and only
        // runs when the test runs it.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(lookups::add);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        TestSupport.idle(100);
        // The activity is fully destroyed before the queued lookups run, so the lookup has to
        // store its result without the screen.
        controller.pause().stop().destroy();
        lookups.forEach(Runnable::run);
        TestSupport.idle(100);
        // GeocoderStandIn.addressOf gives the address the geocoder shadow returns for these
        // coordinates.
        assertEquals(com.ixneza.appx.GeocoderStandIn.addressOf(51.5, -0.12), stored().getLastAddress());
    }

    /** Opens the settings panel from the page's gear. */
    android.view.View settings() {
        page.getView().findViewById(R.id.home_Setting).performClick();
        TestSupport.idle(1000);
        return activity.findViewById(R.id.setting_Root);
    }

    @Test
    public void sensitivityChosenInSettingsIsStoredAndUsed() {
        start(record(0));
        settings().findViewById(R.id.setting_Sensitivity_High).performClick();
        // High is stored as sensitivity 2.
        assertEquals(2, stored().getSensitivity());
        // At High, a weak signal raises the link-lost alert with its sound.
        tag.rssi = -91;
        // Starting an RSSI receiver starts the reads. This receiver does nothing; the sound comes
        // from the page's own handling of the -91 reading.
        activity.startRssiReceiving((rssi, s) -> { });
        TestSupport.idle(100);
        assertEquals(R.raw.linklost, TestSupport.alertSound());
    }

    @Test
    public void watchdogOnOldFirmwareOffersTheUpdate() {
        start(record(1));
        // On firmware 1505010 the watchdog is blocked, so the switch shows the block message and
        // does not turn on.
        page.getView().findViewById(R.id.home_WatchdogSwitch).performClick();
        assertEquals(activity.getString(R.string.Text_Watchdog_BlockMsg).replace("_name_", "My keys"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(page.watchdogOn);
    }

    @Test
    public void watchdogAlarmRingsThePhoneThenStopsAtTheHiddenRequest() {
        start(record(0));
        // Setting watchdogOn directly skips the switch, which this firmware would refuse.
        page.watchdogOn = true;
        tag.rssi = -88;
        // TagStandIn.characteristic throws IllegalArgumentException for a UUID that none of its
        // services offers. The catch lets the test go on to check the sound.
        try {
            activity.startRssiReceiving((rssi, s) -> { });
            TestSupport.idle(100);
        } catch (IllegalArgumentException hiddenUuid) {
            // The tag's alarm request has a blank UUID (GUIDE.md).
        }
        assertEquals(R.raw.linklost, TestSupport.alertSound());
    }

    @Test
    public void deletingTheLastTagUnpairsItAndOpensTheAddFirstScreen() {
        start(record(1), new TagStandIn(MAC, "Tag1", TagStandIn.DIALOG, "1506170"));
        settings().findViewById(R.id.setting_Delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The title is the string resource with _name_ replaced by the tag's name.
        assertEquals(activity.getString(R.string.Text_ConfirmDeleteTitle).replace("_name_", "My keys"), shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The tag is unpaired first; the page goes 2 s later.
        TestSupport.idle(3000);
        assertEquals(0, new BatteryDatabaseHelper(RuntimeEnvironment.getApplication()).loadAll().size());
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        // With no tags left, the app opens the add screen in ADDFIRST mode.
        assertEquals(com.ixneza.appx.ListChangeType.ADDFIRST, next.getSerializableExtra("AddDeviceMode"));
    }

    /** The phone has a camera with this id, facing this way. */
    static void addCamera(int id, int facing) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        info.facing = facing;
        // ShadowCamera keeps the info under this id, so the app's camera queries see the cameras a
        // test adds.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(id, info);
    }

    /** Starts the app and opens the capture panel through the page's camera button. */
    CaptureFragment openCapture() {
        start(record(1));
        // The camera button opens the camera panel. Its start button then opens the capture panel,
        // which is found in the second fragment container.
        page.getView().findViewById(R.id.home_BottomRightIcon).performClick();
        TestSupport.idle(1000);
        activity.findViewById(R.id.camera_Btn_Start).performClick();
        TestSupport.idle(1000);
        return (CaptureFragment) activity.getFragmentManager().findFragmentById(R.id.home_Fragment2);
    }

    @Test
    public void afterFlipTheTagsButtonIsTheShutterOfTheFrontCamera() throws Exception {
        addCamera(0, android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);
        CaptureFragment capture = openCapture();

        // Flip: the front camera gets its largest picture size and its rotation.
        activity.findViewById(R.id.capture_Change).performClick();
        android.hardware.Camera.Parameters params = capture.camera.getParameters();
        assertEquals(800, params.getPictureSize().width);
        assertEquals(270, shadowOf(params).getRotation());

        tag.pressButton();
        TestSupport.idle(100);
        // The press asks for autofocus instead of ringing, so no alert sound plays.
        assertTrue(shadowOf(capture.camera).hasRequestedAutoFocus());
        assertEquals(0, TestSupport.alertSound());
        // A successful focus result lets the capture go on to take and save the picture.
        shadowOf(capture.camera).invokeAutoFocusCallback(true, capture.camera);
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Camera/Appx");
        // Saving runs off the main looper. waitFor polls for up to 2 s, sleeping and idling in
        // turn.
        TestSupport.waitFor(() -> saved.list() != null && saved.list().length > 0);
        // Exactly one file means the press took one picture.
        assertEquals(1, saved.list().length);
    }

    @Test
    public void withOnlyAFrontCameraFlipKeepsTheTagsButtonTheShutter() {
        addCamera(0, android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);
        CaptureFragment capture = openCapture();
        // Flip is pressed with only a front camera, and the tag's button must still lead to
        // autofocus.
        activity.findViewById(R.id.capture_Change).performClick();
        tag.pressButton();
        TestSupport.idle(100);
        assertTrue(shadowOf(capture.camera).hasRequestedAutoFocus());
    }

    @Test
    public void leavingFlightModeAdvertisesThenReconnects() throws Exception {
        Record record = TestSupport.record(MAC, "luggage", "My bag");
        record.setSensitivity(1);
        record.setModel(2);
        record.setFlightModeOn(true);
        start(record, new TagStandIn(MAC, "Tag1", TagStandIn.DIALOG, "1506170"));
        assertTrue(page.flightModeOn);
        android.bluetooth.le.BluetoothLeAdvertiser advertiser = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser();
        // The adapter name is set, so the test can see it restored once advertising has started.
        android.bluetooth.BluetoothAdapter.getDefaultAdapter().setName("Phone");

        page.getView().findViewById(R.id.home_FlightModeBottomRightIcon).performClick();
        TestSupport.idle(100);
        // Leaving flight mode sends one advertising request, with the device name in its data.
        assertEquals(1, shadowOf(advertiser).getAdvertisementRequestCount());
        assertTrue(shadowOf(advertiser).getLastAdvertisingData().getIncludeDeviceName());
        // Once advertising has started, the phone has its own name back.
        assertEquals("Phone", android.bluetooth.BluetoothAdapter.getDefaultAdapter().getName());
        assertFalse(stored().isFlightModeOn());

        // Within 3 s after advertising, the page reconnects and clears its flight-mode flag.
        TestSupport.idle(3000);
        assertEquals(ConnectionState.CONNECTED, page.getConnectState());
        assertFalse(page.flightModeOn);
    }

    @Test
    public void firmwareUpdateGoesAsFarAsPreparingTheTag() throws Exception {
        start(record(1));
        // Accepts the firmware offer that start dismissed and kept.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle(5000);
        // The update reconnected and started: the tag was told to take an image.
        assertTrue(tag.writes.toString(), tag.writes.contains("f000ffc1=01"));
        assertTrue(tag.writes.toString(), tag.writes.contains("f000bb04=05"));
        assertEquals(2, page.updatePhase);

        // The tag's key byte 0x81 is odd, so the update takes image A.
        tag.notify("f000ffc1-0451-4000-b000-000000000000", new byte[]{(byte) 0x81});
        TestSupport.idle(100);
        // tiUpdater is private inside bluetoothClient, so both steps go through the field helper.
        // The loaded image must match the raw resource byte for byte.
        assertArrayEquals(raw(R.raw.tia_1506020_0022), (byte[]) field(field(page.bluetoothClient, "tiUpdater"), "imageData"));
    }

    static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass raises NoSuchFieldException.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static byte[] raw(int id) throws java.io.IOException {
        // Reads the whole raw resource into one array for the byte-for-byte comparison.
        return RuntimeEnvironment.getApplication().getResources().openRawResource(id).readAllBytes();
    }
}
