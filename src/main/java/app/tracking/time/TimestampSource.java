/*
 * A GeoLocation that also reports a time in milliseconds.
 */
package app.tracking.time;

public interface TimestampSource extends GeoLocation {
    long timeMs();
}
