/*
 * Helpers for spherical geometry and vectors: haversine combines two latitudes and a longitude
 * difference, all in radians, into a value that centralAngle turns into an angle.
 */
package app.format;

public final class MathUtils {
    public static final MathUtils INSTANCE = new MathUtils();

    private MathUtils() {
    }

    public static final double centralAngle(double a) {
        return 2.0d * Math.asin(Math.sqrt(a));
    }

    private final double hav(double x) {
        double sinSquared = Math.sin(x * 0.5d);
        return sinSquared * sinSquared;
    }

    public static final double haversine(double φ1, double φ2, double Δλ) {
        return INSTANCE.hav(φ1 - φ2) + INSTANCE.hav(Δλ) * Math.cos(φ1) * Math.cos(φ2);
    }

    public static final float magnitude(float x, float y, float z) {
        return (float) Math.sqrt((x * x) + (y * y) + (z * z));
    }

    /**
     * Casting to int drops digits toward zero, so 3.149 gives 3.14 and -1.239 gives -1.23.
     */
    public static final float truncateTo2(float number) {
        return ((int) (number * 100)) / 100f;
    }
}
