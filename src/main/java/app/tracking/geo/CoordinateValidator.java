/*
 * Range checks in degrees, inclusive at both ends; NaN fails both checks because every comparison
 * with it is false.
 */
package app.tracking.geo;

public abstract class CoordinateValidator {
    public static final boolean isValidLatitude(double v) {
        return -90.0d <= v && v <= 90.0d;
    }

    public static final boolean isValidLongitude(double v) {
        return -180.0d <= v && v <= 180.0d;
    }
}
