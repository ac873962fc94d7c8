/*
 * Exercises SafeRangeFragment inside DeviceListActivity, with GeocoderStandIn shadowing address
 * lookups. openPanel launches one keys record, opens its settings and the safe range panel, takes
 * the panel's map, and simulates the phone at 51.5, -0.12, so Add starts there. Tests act through
 * clicks and the map's click listener, then read results back from the database through stored(),
 * so they check what was saved, not just what is shown. panel.currentPage tells which page of the
 * panel is open: 1 while a range is being placed, 0 on the list afterwards.
 */
package com.ixneza.appx.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.ixneza.appx.DeviceListActivity;
import com.ixneza.appx.GeocoderStandIn;
import com.ixneza.appx.R;
import com.ixneza.appx.Record;
import com.ixneza.appx.SafeRange;
import com.ixneza.appx.TestSupport;
import com.ixneza.appx.battery.BatteryDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The safe range panel, opened from a tag's settings, with the phone at a known place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderStandIn.class)
public class SafeRangeTest {
    /**
     * Kept so the lookup test can run the activity's lifecycle down to destroy.
     */
    org.robolectric.android.controller.ActivityController<DeviceListActivity> controller;
    DeviceListActivity activity;
    SafeRangeFragment panel;
    GoogleMap map;

    @Before
    public void openPanel() {
        controller = TestSupport.launch(TestSupport.record("AA:BB:CC:00:00:01", "keys", "My keys"));
        activity = controller.get();
        activity.currentFragment().getView().findViewById(R.id.home_Setting).performClick();
        TestSupport.idle(1000);
        activity.findViewById(R.id.setting_SafeRangeLayout).performClick();
        TestSupport.idle(1000);
        panel = (SafeRangeFragment) activity.getFragmentManager().findFragmentById(R.id.home_Fragment2);
        map = ((MapFragment) panel.getChildFragmentManager().findFragmentById(R.id.saferange_Map)).getMap();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        // Without a phone fix Add would have no starting place; the first test expects the new
        // marker at this latitude.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        TestSupport.idle(100);
    }

    /**
     * Reads the first record from the database, the only one launched, and parses its saved safe
     * range field into ranges in stored order.
     */
    SafeRange[] stored() {
        Record record = new BatteryDatabaseHelper(RuntimeEnvironment.getApplication()).<Record>loadAll().get(0);
        return SafeRange.parseAll(record.getSafeRange());
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle(1000);
    }

    /** Adds a range at the phone's place, moved to the tapped point, under the given name. */
    void addRange(LatLng tapped, String name) throws InterruptedException {
        // currentPage 1 means the map page for placing the range is open.
        click(R.id.saferange_Add);
        assertEquals(1, panel.currentPage);
        map.clickListener.onMapClick(tapped);
        // The address lookup runs as an AsyncTask, so the test waits until it fills the address
        // text instead of idling a fixed time.
        TestSupport.waitFor(() -> panel.addressText.getText().length() > 0);
        click(R.id.saferange_Done_Page1);
        // An empty name here makes the saved name the looked-up address, as the first test checks.
        panel.workNameInput.setText(name);
        click(R.id.saferange_Done_Page2);
    }

    @Test
    public void addAtTheTappedPointWithTheAddressAsDefaultName() throws Exception {
        // Add starts with a marker at the phone's latitude, zoom 17 and a 200 m circle; Back
        // leaves without saving.
        click(R.id.saferange_Add);
        assertEquals(51.5, map.markers.get(0).getPosition().latitude, 0);
        assertEquals(17f, map.camera.zoom, 0);
        assertEquals(200.0, map.circles.get(0).radius, 0);
        click(R.id.saferange_Back_Page1);

        addRange(new LatLng(51.51, -0.13), "");
        SafeRange[] ranges = stored();
        assertEquals(1, ranges.length);
        // The range takes the tapped point, not the phone's place, and with no name typed its name
        // is the geocoder's address for that point.
        assertEquals(GeocoderStandIn.addressOf(51.51, -0.13), ranges[0].name);
        assertEquals(51.51, ranges[0].latitude, 0);
        assertEquals(-0.13, ranges[0].longitude, 0);
        assertTrue(ranges[0].enabled);
        assertEquals(0, panel.currentPage);
        // Once an enabled range exists, the settings row reads as on.
        assertTrue(((TextView) activity.findViewById(R.id.setting_SafeRangeOnOff)).getText().toString().startsWith(activity.getString(R.string.Text_On)));
    }

    /** A row of the list as it is laid out now (tall enough for every row). */
    android.view.View row(int position) {
        ListView list = (ListView) activity.findViewById(R.id.saferange_List);
        // A ListView only builds children for rows that fit, so measuring and laying it out at 480
        // by 8000 makes every row a child and getChildAt(position) match the adapter position.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(8000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.getChildAt(position);
    }

    @Test
    public void editDisableAndDeleteARange() throws Exception {
        addRange(new LatLng(51.51, -0.13), "Home");
        addRange(new LatLng(51.52, -0.14), "Work");
        // A new range is added after the existing ones, so Work is at position 1.
        assertEquals("Work", ((SafeRange) ((ListView) activity.findViewById(R.id.saferange_List)).getItemAtPosition(1)).name);

        // Off: the row's switch.
        row(0).findViewById(R.id.saferangelist_Switch).performClick();
        assertFalse(stored()[0].enabled);

        // Edit: the edit button, then the row's title, a new point and a new name.
        click(R.id.saferange_Edit_Page0);
        row(1).findViewById(R.id.saferangelist_Ttile).performClick();
        TestSupport.idle(1000);
        map.clickListener.onMapClick(new LatLng(51.53, -0.15));
        TestSupport.waitFor(() -> panel.addressText.getText().length() > 0);
        click(R.id.saferange_Done_Page1);
        panel.workNameInput.setText("Office");
        click(R.id.saferange_Done_Page2);
        // The edited range keeps its index, 1, and takes the new name and point.
        assertEquals("Office", stored()[1].name);
        assertEquals(51.53, stored()[1].latitude, 0);

        // Delete: the row's delete icon, then its button.
        row(0).findViewById(R.id.saferangelist_Delete).performClick();
        row(0).findViewById(R.id.saferangelist_DeleteButton).performClick();
        SafeRange[] left = stored();
        assertEquals(1, left.length);
        assertEquals("Office", left[0].name);
    }

    @Test
    public void aLookupThatOutlivesTheScreenAndItsSavedStateFailsNothing() {
        java.util.List<Runnable> lookups = new java.util.ArrayList<>();
        // The executor only collects the AsyncTask runnables, so the lookup started by the map tap
        // is held until after the activity is destroyed.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(lookups::add);
        click(R.id.saferange_Add);
        map.clickListener.onMapClick(new LatLng(51.51, -0.13));
        controller.pause().saveInstanceState(new android.os.Bundle()).stop().destroy();
        // Runs the held lookups after destroy; the test passes if nothing throws.
        lookups.forEach(Runnable::run);
        TestSupport.idle(100);
    }
}
