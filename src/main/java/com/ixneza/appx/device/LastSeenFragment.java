/*
 * Shows a map panel for the current device: a red, half-transparent marker and accuracy circle at
 * the record's last-seen place, and, through LastSeenLocationListener, a blue pair at the phone's
 * own network position. onActivityCreated sizes the header, finds the map, draws the last-seen
 * pair and only then starts location updates, skipping both when no map is ready. onDestroy
 * unregisters the listener and removes the map fragment. googleMap, currentMarker, currentCircle
 * and locationManager are package fields shared with the listener.
 */
package com.ixneza.appx.device;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixneza.appx.R;
import com.ixneza.appx.Record;
import com.ixneza.appx.callback.FragmentCommunicationInterface;

public class LastSeenFragment extends Fragment {

    FragmentCommunicationInterface communication;

    // Current Content Text Scale Factor
    private float textScale;
    // Screen Size Information
    private Point screenSize;

    // Current Device
    private Record device;

    private MapFragment mapFragment;

    /**
     * Null until onActivityCreated gets a ready map; the listener draws on it without a check,
     * which holds because updates start only after it is set.
     */
    GoogleMap googleMap;

    private Marker lastSeenMarker;
    private Circle lastSeenCircle;

    /**
     * Owned by LastSeenLocationListener, which replaces this pair on each fix.
     */
    Marker currentMarker;
    Circle currentCircle;

    /**
     * Set only by startLocationUpdates, so it stays null when the map was not ready.
     */
    LocationManager locationManager;

    private void showLastSeenMarker() {
        // Alpha 0x7F is 127 of 255, so the circle is about half transparent over the map.
        int fillColor = Color.HSVToColor(0x7F, new float[] {0, (float)1, (float)1.0});  // RED Color

        LatLng latLong;
        CircleOptions circleOptions;
        MarkerOptions markerOptions;

        // Both must hold: without a map there is nothing to draw on, and without a last date the
        // record has no sighting to show.
        if (googleMap != null && device.getLastDate() != null) {
            // Removing the old pair first keeps a single last-seen marker and circle when
            // refreshLastSeen runs again.
            if (lastSeenMarker != null) {
                lastSeenMarker.remove();
            }

            if (lastSeenCircle != null) {
                lastSeenCircle.remove();
            }

            // The record's last latitude and longitude fields give the marker's place.
            latLong = new LatLng(device.getLastLatitude(), device.getLastLongitude());

            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong, 17));

            markerOptions = new MarkerOptions().position(latLong).
                    title(getString(R.string.Text_LastSeen_LastSeen)).
                    icon(BitmapDescriptorFactory.defaultMarker(0.0f));

            lastSeenMarker = googleMap.addMarker(markerOptions);

            // Circle radius is in metres and comes from the stored accuracy, so an accuracy of 30
            // draws a disc 60 m across.
            circleOptions = new CircleOptions().
                    center(latLong).
                    strokeWidth(0.0f).
                    fillColor(fillColor).
                    radius((double) device.getLastAccuracy());

            lastSeenCircle = googleMap.addCircle(circleOptions);
        }
    }

    /**
     * One listener object, so onDestroy unregisters the same instance that was registered.
     */
    private LocationListener locationListener = new LastSeenLocationListener(this);

    private void startLocationUpdates() {
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Network fixes come at least 10000 ms apart and only after 5 m of movement; the listener
        // re-registers with the same values.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 5, locationListener);
    }

    /**
     * Lets the host reload the current device and redraw the last-seen pair on the existing map.
     */
    public void refreshLastSeen() {
        Log.d("LastSeenFragment", "Update LastSeen Data!");

        device = communication.currentDevice();

        showLastSeenMarker();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d("LastSeenFragment", "onActivityCreated");

        device = communication.currentDevice();
        textScale = communication.getGeneralTextSize();

        // Set Back Word
        ((TextView) getView().findViewById(R.id.lastseen_Back)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
        // Set Title
        ((TextView) getView().findViewById(R.id.lastseen_Title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);

        // Set Back Click Event
        ((TextView) getView().findViewById(R.id.lastseen_Back)).setOnClickListener(new LastSeenBackClickListener(this));
        // Set Back Click Text Width
        ((TextView) getView().findViewById(R.id.lastseen_Back)).getLayoutParams().width = screenSize.x / 4;

        // The map may be held by this fragment's child manager or by the outer fragment manager,
        // so both are searched.
        mapFragment = ((MapFragment) getChildFragmentManager().findFragmentById(R.id.lastseen_Map));
        if (mapFragment == null) {
            mapFragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.lastseen_Map));
        }

        // getMap gives null if the map is not ready; the panel then shows no map and takes no
        // location updates.
        googleMap = mapFragment.getMap();
        // Returning here leaves locationManager null, which is what lets onDestroy skip
        // removeUpdates.
        if (googleMap == null) return;

        // Show Last Seen Marker
        showLastSeenMarker();

        // Start network location updates
        startLocationUpdates();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            communication = (FragmentCommunicationInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCommunicationInterface");
        }
        screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle save) {
        Log.d("LastSeenFragment", "onCreateView");
        View root = inflater.inflate(R.layout.fragment_lastseen, container, false);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("LastSeenFragment", "onDestroy");

        if (locationManager != null) {
            // Stops network fixes so the listener no longer draws on the map after the panel is
            // gone.
            locationManager.removeUpdates(locationListener);
        }

        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, where commit would throw.
        getFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("LastSeenFragment", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("LastSeenFragment", "onStop");
    }
}
