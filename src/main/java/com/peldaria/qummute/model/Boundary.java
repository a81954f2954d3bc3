/*
 * Builds a circular search area from a center and a radius in meters and precomputes two square
 * bounding boxes from it with SphericalUtil. The corners are fixed at construction, and the
 * getters only return them.
 */
package com.peldaria.qummute.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

/**
 * A search area: a circle of a radius in meters around a center. Its inner corners lie on the
 * circle (the square inside it); its outer corners bound the square around it.
 */
public class Boundary {

    private final LatLng mCenter;
    private final double mRadius;
    private final LatLng mNortheast;
    private final LatLng mSouthwest;
    private final LatLng mNortheastOuter;
    private final LatLng mSouthwestOuter;

    public Boundary(LatLng center, double radius) {
        mCenter = center;
        mRadius = radius;
        // Bearing 45 points northeast and 225 southwest. At a distance of one radius, these
        // corners lie on the circle itself, e.g. 1000 m out means about 707 m north and 707 m
        // east.
        mNortheast = SphericalUtil.computeOffset(center, radius, 45);
        mSouthwest = SphericalUtil.computeOffset(center, radius, 225);
        // At radius·√2 along the diagonal, each corner sits one radius north and one radius east
        // of the center, so the square encloses the whole circle. For a radius of 1000 m that is
        // about 1414 m out.
        mNortheastOuter = SphericalUtil.computeOffset(center, radius * Math.sqrt(2), 45);
        mSouthwestOuter = SphericalUtil.computeOffset(center, radius * Math.sqrt(2), 225);
    }

    public Boundary(Boundary boundary) {
        // The copy recomputes the corners from the center and radius rather than sharing them.
        this(boundary.mCenter, boundary.mRadius);
    }

    public boolean isEqualToBoundary(Boundary boundary) {
        // Only center and radius are compared, since the corners are derived from them; a null
        // boundary is never equal.
        return boundary != null && mCenter.equals(boundary.mCenter) && mRadius == boundary.mRadius;
    }

    public LatLng getNortheast() {
        return mNortheast;
    }

    public LatLng getSouthwest() {
        return mSouthwest;
    }

    public double getNortheastOuterLat() {
        return mNortheastOuter.latitude;
    }

    public double getNortheastOuterLng() {
        return mNortheastOuter.longitude;
    }

    public double getSouthwestOuterLat() {
        return mSouthwestOuter.latitude;
    }

    public double getSouthwestOuterLng() {
        return mSouthwestOuter.longitude;
    }
}
