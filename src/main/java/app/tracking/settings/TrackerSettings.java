package app.tracking.settings;

import app.flow.FlowKind;
import de.solvaren.tracker.internal.core.events.batch.AndroidActivityTransition;
import de.solvaren.tracker.internal.core.events.batch.Connectivity;
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking;

/**
 * Stored tracker configuration and last known state.
 */
public interface TrackerSettings {
    String getUserId();

    void setLatitude(double latitude);

    void setBatchSize(int batchSize);

    void setStartTime(long startTimeMillis);

    void setActivity(AndroidActivityTransition.Activity activity);

    void setConnectivity(Connectivity.Status status);

    void setToggle(ToggleTracking.ToggleCause tracking);

    /**
     * Connected is boxed, so null can mean "not yet known".
     */
    void setConnected(Boolean connected);

    void setUserId(String userId);

    void setAccuracy(FlowKind accuracy);

    void setEnabled(boolean enabled);

    /**
     * The getter for the value passed to setActivity.
     */
    AndroidActivityTransition.Activity getActivity2();

    void setLongitude(double longitude);

    void setRetryCount(int retryCount);

    /**
     * Timeout is in milliseconds, as the parameter name says.
     */
    void setTimeout(long timeoutMillis);

    /**
     * Charging is set as a nullable Boolean but read back as a primitive in isCharging().
     */
    void setCharging(Boolean charging);

    void setDeviceName(String deviceName);

    /**
     * Wi-Fi-only is set as a primitive but read back as a nullable Boolean in getWifiOnly().
     */
    void setWifiOnly(boolean wifiOnly);

    Boolean getConnected();

    void setPriority(int priority);

    void setToken(String token);

    String getToken();

    /**
     * Interval is in milliseconds, as an int.
     */
    void setInterval(int intervalMillis);

    void setUrl(String url);

    int getInterval();

    void setVersion(String version);

    double getLatitude();

    long getStartTime();

    Connectivity.Status getConnectivity();

    int getBatchSize();

    boolean isEnabled();

    String getUrl();

    double getLongitude();

    ToggleTracking.ToggleCause getToggle();

    int getRetryCount();

    Boolean getWifiOnly();

    String getDeviceName();

    boolean isCharging();

    int getPriority();

    FlowKind getAccuracy();

    long getTimeout();

    String getVersion();
}
