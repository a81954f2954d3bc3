// Stands in for play-services-maps' UiSettings (its delegate lives in Play services): keeps the map controls the app
// turns on or off.
package com.google.android.gms.maps;

import java.util.HashMap;
import java.util.Map;

public final class UiSettings {
    /**
     * Setters only; play-services-maps' isCompassEnabled-style getters are absent.
     */
    private final Map<String, Boolean> mSettings = new HashMap<>();

    public void setMapToolbarEnabled(boolean enabled) { mSettings.put("mapToolbar", enabled); }
    public void setIndoorLevelPickerEnabled(boolean enabled) { mSettings.put("indoorLevelPicker", enabled); }
    public void setMyLocationButtonEnabled(boolean enabled) { mSettings.put("myLocationButton", enabled); }
    public void setCompassEnabled(boolean enabled) { mSettings.put("compass", enabled); }
    public void setTiltGesturesEnabled(boolean enabled) { mSettings.put("tiltGestures", enabled); }
    public void setRotateGesturesEnabled(boolean enabled) { mSettings.put("rotateGestures", enabled); }
}
