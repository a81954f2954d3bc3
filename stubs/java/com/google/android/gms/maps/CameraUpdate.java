// Stands in for play-services-maps' CameraUpdate (a wrapper of a Play services object): where the camera goes,
// applied by the stand-in GoogleMap.moveCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng mTarget;
    private final float mZoom;
    private final LatLngBounds mBounds;
    private final int mPadding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }

    CameraPosition apply(CameraPosition camera, Projection projection) {
        if (mBounds != null) {
            // With no view size the zoom stays; play-services-maps throws IllegalStateException
            // for this.
            return new CameraPosition(mBounds.getCenter(), projection.zoomToFit(mBounds, mPadding), camera.tilt, camera.bearing);
        }
        return new CameraPosition(mTarget, mZoom, camera.tilt, camera.bearing);
    }
}
