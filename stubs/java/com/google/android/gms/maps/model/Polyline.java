// Stands in for play-services-maps' Polyline (its delegate lives in Play services): a line on the stand-in GoogleMap
// as PolylineOptions gave it.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Polyline {
    private final GoogleMap mMap;
    private final PolylineOptions mOptions;

    public Polyline(GoogleMap map, PolylineOptions options) {
        mMap = map;
        mOptions = options;
    }

    /**
     * Lacks play-services-maps' setPoints, setColor and setWidth.
     */
    public List<LatLng> getPoints() { return mOptions.getPoints(); }

    public void remove() {
        mMap.remove(this);
    }
}
