package app.geofence

import android.content.Intent

import com.google.android.gms.location.GeofencingEvent

/** Parses a geofencing event from an intent. */
class GeofencingEventParser {
    /**
     * Returns null when the intent holds no geofencing event.
     */
    fun parse(intent: Intent): GeofencingEvent? =
        GeofencingEvent.fromIntent(intent)
}
