// Stand-in for the Google Maps Circle: kept by the map until removed.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Circle {
    private final GoogleMap map;
    public final LatLng center;
    public final double radius;
    public final int fillColor;

    public Circle(GoogleMap map, CircleOptions options) {
        this.map = map;
        this.center = options.center;
        this.radius = options.radius;
        this.fillColor = options.fillColor;
    }

    public void remove() {
        map.circles.remove(this);
    }
}
