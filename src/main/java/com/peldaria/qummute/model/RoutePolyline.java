/*
 * Builds Google Maps polyline options for one route, drawn as two layers: a wider stroke line
 * under a narrower fill line gives an outlined band, while a walking route is a dotted line.
 * Points are kept both as LatLng objects and as parallel latitude and longitude lists, since only
 * the lists survive serialization. Call-and-ride routes are drawn as an arc computed between their
 * first two points. Colors are loaded lazily from app resources unless set explicitly, and the
 * user route is layered below other routes.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import com.peldaria.qummute.R;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.maps.android.SphericalUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A route shown on the map, drawn as a stroke polyline and a fill polyline
 * so the user's or a matched route can be highlighted.
 */
public class RoutePolyline implements Serializable {
    /**
     * Null after deserialization because it is transient; getLatLngs then recreates it before use.
     */
    private transient List<LatLng> mLatLngs = new ArrayList<>();
    /**
     * Parallel to mLngs, index for index; setLatLngs keeps both lists the same length.
     */
    private final List<Double> mLats = new ArrayList<>();
    private final List<Double> mLngs = new ArrayList<>();
    private boolean mUserRoute;
    private boolean mMatchRoute;
    private boolean mWalking;
    private boolean mCallAndRide;
    /**
     * Arc points cached by callAndRideLatLngs on first use; transient, so the arc is recomputed
     * after deserialization.
     */
    private transient List<LatLng> mCallAndRideLatLngs;
    /**
     * Zero means not loaded yet; the user-route getters then fetch the resource color and cache
     * it.
     */
    private int mUserRouteStrokeColor;
    private int mUserRouteFillColor;
    private int mRouteStrokeColor;
    private int mRouteFillColor;
    /**
     * Become true once a setter stores an explicit color; the route color getters then keep that
     * color, except for match routes.
     */
    private boolean mSetRouteStrokeColor = false;
    private boolean mSetRouteFillColor = false;

    private final float mWidth = Device.scaledDimension(5f);
    private final float mStrokeWidth = Device.scaledDimension(1f);
    /**
     * Dot spacing for walking routes, a third of the full stroke width: if the two scaled values
     * were 5 and 1, the stroke is 7 wide and the gap about 2.33.
     */
    private final float mGap = ((mWidth + mStrokeWidth + mStrokeWidth) / 3f);

    /**
     * Stroke options colored with the user route stroke color.
     */
    public PolylineOptions userStrokePolylineOptions(Context context) {
        // Starts from the shared stroke options, so a walking route keeps its dotted pattern and
        // width; only the color is replaced.
        PolylineOptions options = strokePolylineOptions(context);
        options.color(getUserRouteStrokeColor(context));
        return options;
    }

    public PolylineOptions userFillPolylineOptions(Context context) {
        // For a walking route this returns the stroke options, so the result is the dotted line
        // recolored with the user fill color.
        PolylineOptions options = fillPolylineOptions(context);
        options.color(getUserRouteFillColor(context));
        return options;
    }

    public PolylineOptions strokePolylineOptions(Context context) {
        PolylineOptions options = polylineOptions();
        // Wider than the fill by one stroke width on each side, so the fill drawn over it leaves a
        // visible border.
        options.width(mWidth + mStrokeWidth + mStrokeWidth);
        if (mWalking) {
            // Walking routes use the fill color with a dot pattern instead of an outlined band.
            options.color(getRouteFillColor(context));

            List<PatternItem> pattern = new ArrayList<>();
            pattern.add(new Dot());
            pattern.add(new Gap(mGap));
            options.pattern(pattern);
        } else {
            options.color(getRouteStrokeColor(context));
        }
        return options;
    }

    public PolylineOptions fillPolylineOptions(Context context) {
        if (mWalking) {
            // Walking has no separate fill, so both layers get the same dotted line.
            return strokePolylineOptions(context);
        }

        PolylineOptions options = polylineOptions();
        options.width(mWidth);
        options.color(getRouteFillColor(context));
        return options;
    }

    /**
     * Returns a new options object on each call, holding the route points, round caps and joints,
     * and the z-order; callers then set width, color and pattern.
     */
    private PolylineOptions polylineOptions() {
        PolylineOptions options = new PolylineOptions();
        options.clickable(false);
        options.startCap(new RoundCap());
        options.endCap(new RoundCap());
        options.jointType(JointType.ROUND);
        if (mCallAndRide) {
            // The arc points are already computed, so they are joined by plain straight segments
            // rather than geodesic curves.
            options.geodesic(false);
            options.addAll(callAndRideLatLngs());
        } else {
            options.addAll(getLatLngs());
        }

        // The user route gets z-index 0 and every other route 1, so other routes draw on top of
        // it.
        if (mUserRoute) {
            options.zIndex(0);
        } else {
            options.zIndex(1);
        }

        return options;
    }

    /**
     * Approximates an arc of a circle between the first two points, so a
     * call-and-ride route is not drawn as a fixed straight line.
     */
    private List<LatLng> callAndRideLatLngs() {
        // Computed once. A cached empty list is also returned as is, so a route with fewer than
        // two points keeps an empty arc.
        if (mCallAndRideLatLngs != null) {
            return mCallAndRideLatLngs;
        }
        mCallAndRideLatLngs = new ArrayList<>();
        if (getLatLngs().size() >= 2) {
            LatLng endLatLng = getLatLngs().get(0);
            LatLng startLatLng = getLatLngs().get(1);
            double fullDistance = SphericalUtil.computeDistanceBetween(endLatLng, startLatLng);
            double fullHeading = SphericalUtil.computeHeading(endLatLng, startLatLng);
            double fullHalfDistance = fullDistance / 2d;

            // Midpoint of the chord, half the distance along the heading from point 0 toward point
            // 1.
            LatLng midLatLng = SphericalUtil.computeOffset(endLatLng, fullHalfDistance, fullHeading);
            double circleRadiusMultiplier = 1.25d;
            // With the center 0.75 half-distances from the midpoint at a right angle to the chord,
            // its distance to each end is sqrt(1 + 0.5625) = 1.25 half-distances, matching this
            // radius, so the arc passes through both points. For points 10 km apart: half 5000 m,
            // center offset 3750 m, radius 6250 m.
            double circleRadius = (circleRadiusMultiplier * fullHalfDistance) / 1d;
            double angleOfCircleFromMidPoint = 0.75;
            double circleCenterDistance = (angleOfCircleFromMidPoint * fullHalfDistance) / 1d;
            // Headings run from -180 to 180; which side of the chord the center lies on, and so
            // which way the arc bows, depends on whether the heading exceeds 40 degrees.
            double circleCenterAngle = fullHeading > 40 ? fullHeading + 90 : fullHeading - 90;

            LatLng latLng = SphericalUtil.computeOffset(midLatLng, circleCenterDistance, circleCenterAngle);

            int segments = 20;
            double startCenterAngle = SphericalUtil.computeHeading(latLng, endLatLng);
            double endCenterAngle = SphericalUtil.computeHeading(latLng, startLatLng);
            // Normalized into -180..180 so the arc takes the shorter way round the center: a start
            // of 170 and an end of -170 give -340, which becomes 20.
            double sweepAngle = endCenterAngle - startCenterAngle;
            if (sweepAngle > 180) {
                sweepAngle -= 360;
            } else if (sweepAngle < -180) {
                sweepAngle += 360;
            }
            double deltaCenterAngle = sweepAngle / segments;
            // Inclusive loop: 21 points, the first at the start angle and the last at the start
            // plus the full sweep.
            for (int i = 0; i <= segments; i++) {
                LatLng pointLatLng = SphericalUtil.computeOffset(latLng, circleRadius, startCenterAngle + (i * deltaCenterAngle));
                mCallAndRideLatLngs.add(pointLatLng);
            }
        }

        return mCallAndRideLatLngs;
    }

    public List<LatLng> getLatLngs() {
        if (mLatLngs == null) {
            mLatLngs = new ArrayList<>();
        }
        if (mLatLngs != null && mLatLngs.isEmpty() && !mLats.isEmpty()) {
            // the LatLng list is transient, so rebuild it from the stored latitudes and longitudes
            for (int i = 0; i < mLats.size(); i++) {
                mLatLngs.add(new LatLng(mLats.get(i), mLngs.get(i)));
            }
        }
        return mLatLngs;
    }

    /**
     * Keeps the given list itself as mLatLngs and copies its coordinates into mLats and mLngs; the
     * list must not be null, since the loop iterates it.
     */
    public void setLatLngs(List<LatLng> latLngs) {
        mLatLngs = latLngs;
        mLats.clear();
        mLngs.clear();
        for (LatLng latLng : mLatLngs) {
            mLats.add(latLng.latitude);
            mLngs.add(latLng.longitude);
        }
    }

    public boolean isUserRoute() {
        return mUserRoute;
    }

    public void setUserRoute(boolean userRoute) {
        mUserRoute = userRoute;
    }

    public boolean isMatchRoute() {
        return mMatchRoute;
    }

    public void setMatchRoute(boolean matchRoute) {
        mMatchRoute = matchRoute;
    }

    public boolean isWalking() {
        return mWalking;
    }

    public void setWalking(boolean walking) {
        mWalking = walking;
    }

    public boolean isCallAndRide() {
        return mCallAndRide;
    }

    public void setCallAndRide(boolean callAndRide) {
        mCallAndRide = callAndRide;
    }

    public int getUserRouteStrokeColor(Context context) {
        if (mUserRouteStrokeColor == 0) {
            mUserRouteStrokeColor = context.getColor(R.color.colorMapRouteStroke);
        }
        return mUserRouteStrokeColor;
    }

    public int getUserRouteFillColor(Context context) {
        if (mUserRouteFillColor == 0) {
            mUserRouteFillColor = context.getColor(R.color.colorMapRoute);
        }
        return mUserRouteFillColor;
    }

    public int getRouteStrokeColor(Context context) {
        // Recomputed on every call unless an explicit color was set, and a match route always
        // takes the default, ignoring any set color. User and call-and-ride routes share the user
        // stroke color; other routes get dark gray.
        if (!mSetRouteStrokeColor || mMatchRoute) {
            if (mUserRoute || mCallAndRide) {
                mRouteStrokeColor = getUserRouteStrokeColor(context);
            } else {
                mRouteStrokeColor = context.getColor(R.color.colorGrayDark);
            }
        }
        return mRouteStrokeColor;
    }

    public void setRouteStrokeColor(int color) {
        mRouteStrokeColor = color;
        mSetRouteStrokeColor = true;
    }

    public int getRouteFillColor(Context context) {
        // Same rule as the stroke color, using the user fill color or gray.
        if (!mSetRouteFillColor || mMatchRoute) {
            if (mUserRoute || mCallAndRide) {
                mRouteFillColor = getUserRouteFillColor(context);
            } else {
                mRouteFillColor = context.getColor(R.color.colorGray);
            }
        }
        return mRouteFillColor;
    }

    public void setRouteFillColor(int color) {
        mRouteFillColor = color;
        mSetRouteFillColor = true;
    }
}
