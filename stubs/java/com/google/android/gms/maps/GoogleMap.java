// Stands in for play-services-maps' GoogleMap (its renderer needs Play services, which the JVM host has not): a map
// that keeps the markers, polylines, camera, map type and listeners the app sets, so they can be read back, and
// fires the app's click and drag listeners when a test asks (clickMap, clickMarker, dragMarker, clickInfoWindow).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener { void onMapClick(LatLng latLng); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnInfoWindowCloseListener { void onInfoWindowClose(Marker marker); }
    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;
        void onCameraMoveStarted(int reason);
    }
    public interface OnCameraMoveCanceledListener { void onCameraMoveCanceled(); }
    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    private final View mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mTraffic, mMyLocation;
    private OnMapClickListener mMapClick;
    private OnMarkerClickListener mMarkerClick;
    private OnMarkerDragListener mMarkerDrag;
    private OnInfoWindowClickListener mInfoWindowClick;
    private OnInfoWindowCloseListener mInfoWindowClose;
    private OnCameraMoveStartedListener mMoveStarted;
    private OnCameraIdleListener mIdle;
    private InfoWindowAdapter mAdapter;

    GoogleMap(View view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Projection getProjection() {
        return new Projection(mCamera, mView.getWidth(), mView.getHeight(), mView.getResources().getDisplayMetrics().density);
    }

    public Marker addMarker(MarkerOptions options) {
        // A marker without a position is added here; play-services-maps' addMarker throws
        // IllegalArgumentException for one.
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        mPolylines.add(polyline);
        return polyline;
    }

    /** Called by Marker.remove and Polyline.remove. */
    public void remove(Object shape) {
        mMarkers.remove(shape);
        mPolylines.remove(shape);
    }

    public void clear() {
        mMarkers.clear();
        mPolylines.clear();
    }

    /** Moves at once, then reports the move as started and, after the frame, the camera idle. */
    public void moveCamera(CameraUpdate update) {
        mCamera = update.apply(mCamera, getProjection());
        if (mMoveStarted != null) mMoveStarted.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mIdle != null) mIdle.onCameraIdle();
        });
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public int getMapType() {
        return mMapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTraffic = enabled;
    }

    public boolean isTrafficEnabled() {
        return mTraffic;
    }

    /**
     * Stored without any permission check; play-services-maps throws SecurityException when
     * location permission is not granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocation = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocation;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClick = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClick = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        mMarkerDrag = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClick = listener;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        mInfoWindowClose = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        mMoveStarted = listener;
    }

    /** moveCamera does not animate, so no move is ever cancelled. */
    public void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener listener) {
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mIdle = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mAdapter = adapter;
    }

    /** The markers on the map, in the order added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(mPolylines);
    }

    /** A tap on the map off any marker: closes an open info window, then the app's click listener. */
    public void clickMap(LatLng latLng) {
        for (Marker marker : getMarkers()) {
            if (marker.isInfoWindowShown()) marker.hideInfoWindow();
        }
        if (mMapClick != null) mMapClick.onMapClick(latLng);
    }

    /** A tap on a marker: the app's listener, else (or when it returns false) the marker's info window. */
    public void clickMarker(Marker marker) {
        // A false return only opens the info window here; play-services-maps by default also moves
        // the camera to the marker.
        if (mMarkerClick == null || !mMarkerClick.onMarkerClick(marker)) marker.showInfoWindow();
    }

    /** A long press and drag of a draggable marker to latLng. */
    public void dragMarker(Marker marker, LatLng latLng) {
        if (!marker.isDraggable()) return;
        if (mMarkerDrag != null) mMarkerDrag.onMarkerDragStart(marker);
        marker.setPosition(latLng);
        if (mMarkerDrag != null) {
            mMarkerDrag.onMarkerDrag(marker);
            mMarkerDrag.onMarkerDragEnd(marker);
        }
    }

    public void clickInfoWindow(Marker marker) {
        if (mInfoWindowClick != null) mInfoWindowClick.onInfoWindowClick(marker);
    }

    /** The info window's view from the app's adapter (null without one: the map's own title/snippet window). */
    public View infoWindowOpened(Marker marker) {
        if (mAdapter == null) return null;
        View view = mAdapter.getInfoWindow(marker);
        return view != null ? view : mAdapter.getInfoContents(marker);
    }

    public void infoWindowClosed(Marker marker) {
        if (mInfoWindowClose != null) mInfoWindowClose.onInfoWindowClose(marker);
    }
}
