/*
 * Turns geofencing broadcasts into a GeofenceEvent on the event bus, or into a debug report when
 * the platform event carries an error. onReceive filters by action and injects before handleIntent
 * parses the intent. A null parse drops the broadcast silently. toGeofenceEvent maps the single
 * transition type of the event to one reason shared by every triggering geofence, and stamps all
 * of them with the same timestamp and triggering location.
 */
package de.solvaren.tracker.internal.tracking.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.tracking.bus.EventBusWrapper
import app.tracking.bus.GeofenceEvent
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import de.solvaren.tracker.internal.core.events.batch.GeofenceTrigger
import app.debug.EventReporter
import app.geofence.GeofencingEventParser
import java.util.Locale
import javax.inject.Inject
import sdk.TrackerSdk
import app.tracking.timing.TimeController

class GeofenceScannerReceiver : BroadcastReceiver() {
    companion object {
        private const val GEOFENCE_ACTION = "de.solvaren.tracker.action.GEOFENCE_TRIGGERED"
    }

    @Inject
    lateinit var eventExtractor: GeofencingEventParser

    @Inject
    lateinit var eventBus: EventBusWrapper

    @Inject
    lateinit var timeController: TimeController

    @Inject
    lateinit var debugger: EventReporter

    /**
     * Is the method that gets called when we get a geofencing event
     *
     * @param context App context
     * @param intent The intent associated with the broadcast we've received
     */
    override fun onReceive(context: Context, intent: Intent?) {
        val intentAction = intent?.action

        if (intentAction == null || intentAction != GEOFENCE_ACTION) {
            return
        }

        // Injection comes only after the filter, so the fields are usable just from here on.
        TrackerSdk.component.inject(this)
        handleIntent(intent!!)
    }

    private fun handleIntent(intent: Intent) {
        val event: GeofencingEvent = eventExtractor.parse(intent) ?: return

        if (event.hasError()) {
            val errorCode = event.errorCode

            val error = formatErrorCode(errorCode)

            // The error path reports and returns, so nothing reaches the bus for a failed event.
            debugger.report(EventReporter.Topic.GEOFENCE, error)
            return
        }

        val internalEvent = toGeofenceEvent(event)
        eventBus.post(internalEvent)
    }

    /**
     * Any id other than enter, exit or dwell throws, and nothing in this receiver catches it.
     */
    private fun toGeofenceReason(transitionId: Int): GeofenceTrigger.Reason {
        return when (transitionId) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> GeofenceTrigger.Reason.ENTER
            Geofence.GEOFENCE_TRANSITION_EXIT -> GeofenceTrigger.Reason.EXIT
            Geofence.GEOFENCE_TRANSITION_DWELL -> GeofenceTrigger.Reason.DWELL
            else -> throw IllegalArgumentException("Invalid geofence transition id")
        }
    }

    private fun toGeofenceEvent(event: GeofencingEvent): GeofenceEvent {
        // The timestamp is read once, so every trigger built below carries the same trackedAtMs.
        val timestamp = timeController.timestampMillis()
        val center = event.triggeringLocation

        val triggeringGeofences = event.triggeringGeofences
        val geofences = mutableListOf<GeofenceTrigger>()
        // When the location or the geofence list is missing, the reason is never mapped and an
        // empty list is still posted. For example, entering two geofences at once yields two ENTER
        // triggers that differ only in identifier.
        if (center != null && triggeringGeofences != null) {
            val reason = toGeofenceReason(event.geofenceTransition)
            for (geofence in triggeringGeofences) {
                val instant = GeofenceTrigger(
                    trackedAtMs = timestamp,
                    identifier = geofence.requestId,
                    reason = reason,
                    latitude = center.latitude,
                    longitude = center.longitude
                )
                geofences.add(instant)
            }
        }
        return GeofenceEvent(geofences)
    }

    private fun formatErrorCode(errorCode: Int): String {
        // With the default locale, code 1000 becomes "GeofencingEvent error code: 1000".
        return String.format(
            Locale.getDefault(),
            "GeofencingEvent error code: %d",
            errorCode
        )
    }
}
