// Stand-in for the Google Maps Marker: kept by the map until removed.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final LatLng position;
    private String title;
    public final BitmapDescriptor icon;
    public boolean infoWindowShown;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only sets a flag here, while the library draws the info window.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void remove() {
        map.markers.remove(this);
    }
}
