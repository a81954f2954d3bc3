package app.tracking.info;

/**
 * Device and session details that describe the tracking client.
 */
public interface TrackingInfo {
    String getDeviceId();

    String getAppVersion();

    void reset();

    String getOsVersion();

    String getModel();

    String getCarrier();

    String getLocale();

    /**
     * First and last seen are long timestamps.
     */
    long getFirstSeen();

    String getTimezone();

    long getLastSeen();

    String getSessionId();
}
