/*
 * Draws the phone's current network position on the last-seen map: each fix replaces the owner's
 * blue marker and accuracy circle, a disabled provider removes them, and an enabled provider
 * registers this listener again with the 10 s and 5 m limits used by startLocationUpdates. It
 * reads googleMap and locationManager from the owning LastSeenFragment and writes currentMarker
 * and currentCircle back to it, so the map must be ready before the listener is registered.
 */
package com.ixneza.appx.device;

import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixneza.appx.R;

class LastSeenLocationListener implements LocationListener {

    final LastSeenFragment owner;

    LastSeenLocationListener(LastSeenFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLocationChanged(Location newLoc) {

        Log.d("LastSeenFragment", "Long: " + String.valueOf(newLoc.getLongitude()) +
                                  ", Lat: " + String.valueOf(newLoc.getLatitude()));

        // Hue 210 matches the marker hue below, so pin and circle share one blue; alpha 0x7F
        // leaves it half transparent.
        int fillColor = Color.HSVToColor(0x7F, new float[] {(float)210, (float)1, (float)1.0});  // Blue Color

        LatLng latLong;
        CircleOptions circleOptions;
        MarkerOptions markerOptions;

        // The old pair goes first, so only the newest fix shows on the map.
        if (owner.currentMarker != null) {
            owner.currentMarker.remove();
        }

        if (owner.currentCircle != null) {
            owner.currentCircle.remove();
        }

        latLong = new LatLng(newLoc.getLatitude(), newLoc.getLongitude());

        markerOptions = new MarkerOptions().position(latLong).
                title(owner.getString(R.string.Text_LastSeen_CurrentLocation)).
                icon(BitmapDescriptorFactory.defaultMarker(210.0f));

        owner.currentMarker = owner.googleMap.addMarker(markerOptions);

        // Radius is the fix's accuracy in metres, so the circle shows how far the true position
        // may lie from the pin.
        circleOptions = new CircleOptions().
                center(latLong).
                strokeWidth(0.0f).
                fillColor(fillColor).
                radius((double) newLoc.getAccuracy());

        owner.currentCircle = owner.googleMap.addCircle(circleOptions);
    }

    @Override
    public void onProviderDisabled(String arg0) {
        Log.d("LastSeenFragment", "onProviderDisabled");

        // Only takes the pair off the map; the fields keep the removed objects until the next fix
        // replaces them.
        if (owner.currentMarker != null) {
            owner.currentMarker.remove();
        }

        if (owner.currentCircle != null) {
            owner.currentCircle.remove();
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("LastSeenFragment", "onProviderEnabled");

        // Registers again with the same 10000 ms and 5 m limits as the first request.
        owner.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 5, this);
    }

    /**
     * Status changes need no action; only fixes and provider switches change the map.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle arg2) {
    }
}
