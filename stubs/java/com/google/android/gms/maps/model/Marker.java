// Stands in for play-services-maps' Marker (its delegate lives in Play services): a marker on the stand-in
// GoogleMap that keeps what MarkerOptions and the app's setters give it.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public class Marker {
    private final GoogleMap mMap;
    private LatLng mPosition;
    /**
     * No setTitle or setSnippet here, unlike play-services-maps.
     */
    private final String mTitle, mSnippet;
    /**
     * play-services-maps' setDraggable is absent.
     */
    private final boolean mDraggable;
    private boolean mVisible;
    private BitmapDescriptor mIcon;
    private Object mTag;
    private View mInfoWindow;
    private boolean mInfoWindowShown;

    public Marker(GoogleMap map, MarkerOptions options) {
        mMap = map;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
        mDraggable = options.isDraggable();
        mVisible = options.isVisible();
        mIcon = options.getIcon();
    }

    public LatLng getPosition() { return mPosition; }
    public void setPosition(LatLng position) { mPosition = position; }
    public String getTitle() { return mTitle; }
    public String getSnippet() { return mSnippet; }
    public boolean isDraggable() { return mDraggable; }
    public boolean isVisible() { return mVisible; }
    public void setVisible(boolean visible) { mVisible = visible; }
    public void setIcon(BitmapDescriptor icon) { mIcon = icon; }
    public Object getTag() { return mTag; }
    public void setTag(Object tag) { mTag = tag; }

    public void remove() {
        hideInfoWindow();
        mMap.remove(this);
    }

    public void showInfoWindow() {
        // Opens even for a hidden marker; play-services-maps shows it only when visible.
        mInfoWindow = mMap.infoWindowOpened(this);
        mInfoWindowShown = true;
    }

    public void hideInfoWindow() {
        if (!mInfoWindowShown) return;
        mInfoWindowShown = false;
        mInfoWindow = null;
        mMap.infoWindowClosed(this);
    }

    public boolean isInfoWindowShown() { return mInfoWindowShown; }

    /** The view the app's info window adapter gave for the open window (null for the map's own window). */
    public View getInfoWindow() { return mInfoWindow; }
}
