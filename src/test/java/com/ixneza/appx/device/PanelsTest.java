/*
 * Drives a connected tag's page in DeviceListActivity under Robolectric, opening the find,
 * last-seen, scanner and carousel panels by clicking cells and then checking drawables, texts and
 * map markers. start builds a record with a stored last place and links it to a TagStandIn through
 * TestSupport, keeping the controller, the activity and its current fragment in fields the tests
 * share. Each test changes the tag's signal strength, presence or install state, then runs queued
 * work with TestSupport.idle before asserting. click, image and text are the shared helpers every
 * test uses to act and read back.
 */
package com.ixneza.appx.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.ixneza.appx.DeviceListActivity;
import com.ixneza.appx.R;
import com.ixneza.appx.Record;
import com.ixneza.appx.TagStandIn;
import com.ixneza.appx.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

/**
 * The find, last-seen, scanner and carousel panels of a connected tag's page.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    /**
     * The record and the tag share this address, so the record and the tag it is connected to
     * refer to the same device.
     */
    static final String MAC = "AA:BB:CC:00:00:01";
    DeviceListActivity activity;
    DeviceListFragment page;
    TagStandIn tag;
    /**
     * Kept so a test can drive the activity's lifecycle by hand after start.
     */
    org.robolectric.android.controller.ActivityController<DeviceListActivity> controller;

    /**
     * The stored last place (51.5, -0.12, accuracy 35) is what the last-seen test reads back as
     * its first marker's latitude and its circle radius.
     */
    void start(String type, String name) {
        Record record = TestSupport.record(MAC, type, name);
        record.setSensitivity(1);
        record.setLastDate(new Date(1_700_000_000_000L));
        record.setLastAddress("Street at 51.5000, -0.1200");
        record.setLastLatitude(51.5);
        record.setLastLongitude(-0.12);
        record.setLastAccuracy(35f);
        tag = new TagStandIn(MAC, "Tag1", TagStandIn.TI, "1505010");
        controller = TestSupport.connect(record, tag);
        activity = controller.get();
        // start needs connecting to leave an alert dialog open; with none, getLatestAlertDialog
        // would give nothing to dismiss and the call would fail.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        page = activity.currentFragment();
    }

    /**
     * Idles 1000 ms after the click so work the click posts has run before the caller looks at the
     * views.
     */
    void click(View parent, int id) {
        parent.findViewById(id).performClick();
        TestSupport.idle(1000);
    }

    /**
     * Returns the resource id the ImageView's drawable was built from, so tests compare against
     * R.drawable ids instead of drawable objects.
     */
    static int image(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void findShowsProximityLastPlaceAndLinkLost() {
        start("keys", "My keys");
        // Set before the panel opens so the first reading it shows is -70, which the test expects
        // as the find_rssi04 circle.
        tag.rssi = -70;
        click(page.getView(), R.id.home_RightCell2);
        // The find panel is placed in home_Fragment2.
        View find = activity.getFragmentManager().findFragmentById(R.id.home_Fragment2).getView();
        TestSupport.idle(2000);
        assertEquals(R.drawable.find_rssi04, image(find, R.id.find_Circle));
        assertTrue(text(find, R.id.find_LocationLine1).startsWith(activity.getString(R.string.Text_Find_LastLocation)));
        assertEquals("Street at 51.5000, -0.1200", text(find, R.id.find_LocationLine2));
        assertEquals(R.drawable.find_switch_off, image(find, R.id.find_Switch));
        // The switch starts off; one click turns it on.
        click(find, R.id.find_Switch);
        assertEquals(R.drawable.find_switch_on, image(find, R.id.find_Switch));

        // After the tag leaves, the circle drops to find_rssi00 and the link-lost layout is shown.
        tag.leave();
        TestSupport.idle(2000);
        assertEquals(R.drawable.find_rssi00, image(find, R.id.find_Circle));
        View linkLost = find.findViewById(R.id.find_LayoutLinkLost);
        android.view.ViewGroup layers = (android.view.ViewGroup) linkLost.getParent();
        // Being the last child of its parent puts the link-lost layout above its siblings in
        // drawing order.
        assertEquals(linkLost, layers.getChildAt(layers.getChildCount() - 1));
        // The message is the string resource with _name_ replaced by the record's name.
        assertEquals(activity.getString(R.string.Text_Find_LinkLostMsg).replace("_name_", "My keys"), text(find, R.id.find_LinkLostMsg));
    }

    @Test
    public void lastSeenMapsTheStoredPlaceAndThePhone() {
        start("keys", "My keys");
        click(page.getView(), R.id.home_RightCell2);
        // The location icon on the find panel opens LastSeenFragment in home_Fragment3.
        click(activity.findViewById(R.id.home_Fragment2), R.id.find_LocatIonIcon);
        LastSeenFragment lastSeen = (LastSeenFragment) activity.getFragmentManager().findFragmentById(R.id.home_Fragment3);
        GoogleMap map = ((MapFragment) lastSeen.getChildFragmentManager().findFragmentById(R.id.lastseen_Map)).getMap();
        // Before any phone fix only the stored place is marked, with a circle of the stored
        // accuracy, 35.
        assertEquals(1, map.markers.size());
        assertEquals(51.5, map.markers.get(0).getPosition().latitude, 0);
        assertEquals(activity.getString(R.string.Text_LastSeen_LastSeen), map.markers.get(0).getTitle());
        assertEquals(35.0, map.circles.get(0).radius, 0);

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(51.6);
        here.setLongitude(-0.2);
        here.setAccuracy(20f);
        // A phone fix adds a second marker and circle, whose radius is the fix's accuracy, 20.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        TestSupport.idle(100);
        assertEquals(2, map.markers.size());
        assertEquals(activity.getString(R.string.Text_LastSeen_CurrentLocation), map.markers.get(1).getTitle());
        assertEquals(20.0, map.circles.get(1).radius, 0);

        // Going back removes the panel, so its map view can no longer be found.
        click(activity.findViewById(R.id.home_Fragment3), R.id.lastseen_Back);
        assertEquals(null, activity.findViewById(R.id.lastseen_Map));
    }

    @Test
    public void lastSeenOpenWhenTheScreenGoesAfterSavingItsState() {
        start("keys", "My keys");
        click(page.getView(), R.id.home_RightCell2);
        click(activity.findViewById(R.id.home_Fragment2), R.id.find_LocatIonIcon);
        // No asserts: the test passes if pausing, saving state, stopping and destroying with the
        // last-seen panel open throws nothing.
        controller.pause().saveInstanceState(new android.os.Bundle()).stop().destroy();
    }

    @Test
    public void scannerFindsTheTagNearAndLosesItFar() {
        start("keys", "My keys");
        // For a keys record this button opens the scanner in home_Fragment1; the carousel test
        // shows the same button opening the carousel for a luggage record.
        click(page.getView(), R.id.home_BottomLeftIcon);
        View scanner = activity.getFragmentManager().findFragmentById(R.id.home_Fragment1).getView();
        tag.rssi = -70;
        click(scanner, R.id.scanner_Btn_Scan);
        // 5000 ms lets the scan finish; at -70 the title reads Done and the Done button's row
        // shows.
        TestSupport.idle(5000);
        assertEquals(activity.getString(R.string.Text_Scanner_Title_Done).replace("_name_", "My keys"), text(scanner, R.id.scanner_Title));
        assertEquals(View.VISIBLE, ((View) scanner.findViewById(R.id.scanner_Btn_Done).getParent()).getVisibility());

        click(scanner, R.id.scanner_Btn_Done);
        // At -80 the same scan ends with the Lost title and the scanner_Where view shown.
        tag.rssi = -80;
        click(scanner, R.id.scanner_Btn_Scan);
        TestSupport.idle(5000);
        assertEquals(activity.getString(R.string.Text_Scanner_Title_Lost).replace("_name_", "My keys"), text(scanner, R.id.scanner_Title));
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.scanner_Where).getVisibility());
    }

    @Test
    public void carouselRingsWhenTheLuggageArrives() throws Exception {
        Record record = TestSupport.record(MAC, "luggage", "My bag");
        record.setSensitivity(1);
        tag = new TagStandIn(MAC, "Tag1", TagStandIn.TI, "1505010");
        // The tag gets the record's pair key so it accepts the app's connection once installed.
        tag.pairKey = record.getPairKey();
        // The bag is not in range yet.
        activity = TestSupport.launch(record).get();
        page = activity.currentFragment();
        click(page.getView(), R.id.home_BottomLeftIcon);
        View carousel = activity.getFragmentManager().findFragmentById(R.id.home_Fragment1).getView();
        click(carousel, R.id.ca_Switch);
        assertEquals(R.drawable.carousel_switch_on, image(carousel, R.id.ca_Switch));

        // The bag comes out on the carousel.
        tag.install();
        TestSupport.idle(3000);
        assertEquals(R.raw.luggage, TestSupport.alertSound());
        assertEquals(View.VISIBLE, carousel.findViewById(R.id.ca_LayerArrived).getVisibility());
        assertEquals(0f, carousel.findViewById(R.id.ca_LayerArrived).getTranslationY(), 0);
        // Disarmed: the bag is here.
        assertEquals(R.drawable.carousel_switch_gray, image(carousel, R.id.ca_Switch));
    }
}
