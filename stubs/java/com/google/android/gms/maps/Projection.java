// Stands in for play-services-maps' Projection (its delegate lives in Play services): Web Mercator between the
// camera's view of the map and the MapView's pixels, 256 dp tiles as the real map draws them.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition mCamera;
    private final int mWidth, mHeight;
    private final double mWorld;

    Projection(CameraPosition camera, int width, int height, float density) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
        mWorld = 256 * density * Math.pow(2, camera.zoom);
    }

    /** x and y of a point on the whole map, 0..1. */
    static double[] world(LatLng latLng) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latLng.latitude))));
        return new double[]{(latLng.longitude + 180) / 360, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)};
    }

    static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    /**
     * Tilt and bearing are ignored: north stays up and the view flat, unlike play-services-maps.
     */
    public Point toScreenLocation(LatLng latLng) {
        double[] p = world(latLng), c = world(mCamera.target);
        return new Point((int) Math.round((p[0] - c[0]) * mWorld + mWidth / 2.0), (int) Math.round((p[1] - c[1]) * mWorld + mHeight / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double[] c = world(mCamera.target);
        return latLng(c[0] + (point.x - mWidth / 2.0) / mWorld, c[1] + (point.y - mHeight / 2.0) / mWorld);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, mHeight)), nearRight = fromScreenLocation(new Point(mWidth, mHeight));
        LatLng farLeft = fromScreenLocation(new Point(0, 0)), farRight = fromScreenLocation(new Point(mWidth, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    /** The zoom at which bounds fill the view less padding on each side (the camera's zoom while the view has no size). */
    float zoomToFit(LatLngBounds bounds, int padding) {
        double[] sw = world(bounds.southwest), ne = world(bounds.northeast);
        double dx = ne[0] - sw[0], dy = sw[1] - ne[1];
        if (dx < 0) dx += 1;
        double w = mWidth - 2.0 * padding, h = mHeight - 2.0 * padding;
        if (w <= 0 || h <= 0) return mCamera.zoom;
        double scale = Math.min(dx > 0 ? w / dx : Double.MAX_VALUE, dy > 0 ? h / dy : Double.MAX_VALUE);
        double zoom = Math.log(scale / (mWorld / Math.pow(2, mCamera.zoom))) / Math.log(2);
        return (float) Math.max(0, Math.min(21, zoom));
    }
}
