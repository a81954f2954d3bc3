package app.geofence

import android.app.PendingIntent

import app.debug.EventReporter
import app.location.LocationTracker
import app.sleep.WakeUpModule
import app.tracking.bus.EventBusWrapper
import app.tracking.bus.GeofenceEvent
import app.tracking.time.GeoLocation
import app.tracking.timing.TimeController

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest

import de.solvaren.tracker.internal.core.events.batch.GeofenceCreate

import events.EventDispatcher

import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tracker.service.AppConfig

/**
 * Geofence manager can add, remove and react to geofence triggers.
 *
 * On start an exit geofence is created around the current location.
 * On each trigger a new exit geofence is created around the trigger location.
 *
 * @property eventProcessor EventDispatcher instance.
 * @property timeController TimeController instance.
 * @property client GeofencingClient instance.
 * @property locationTracker LocationTracker instance.
 * @property eventBus EventBus instance.
 * @property debugger EventReporter instance.
 * @property geoFencePendingIntent - this is used for geofences' callbacks.
 * @property wakeUpModule - notified of geofence triggers.
 */
class GeofenceManager(
    private val geoFencePendingIntent: PendingIntent,
    private val eventProcessor: EventDispatcher,
    private val timeController: TimeController,
    private val client: GeofencingClient,
    private val locationTracker: LocationTracker,
    private val eventBus: EventBusWrapper,
    private val wakeUpModule: WakeUpModule,
    private val debugger: EventReporter
) {
    /**
     * Guards start so the bus subscription and initial geofence are not repeated.
     */
    private var registered = false

    /** Start the geofence flow */
    private fun startGeofencing() {
        val location = locationTracker.currentLocation()

        // Uses the coordinates last saved in the session, which hold whatever was stored before
        // the first location update.
        addGeofence2(location)
    }

    /** On-demand start method */
    fun start() {
        if (registered) return
        registered = true

        eventBus.register(this)

        startGeofencing()
    }

    /** On-demand stop method: removes the geofence and stops listening */
    fun stop() {
        registered = false

        // Only one fence ID is ever used, so removing it clears every fence this class adds.
        client.removeGeofences(listOf(EXIT_FENCE_ID))

        eventBus.unregister(this)
    }

    /**
     * For each trigger of the batch:
     * - dispatch the trigger
     * - trigger wake up
     * - add geofence
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGeofenceTriggerEvent(geofenceTriggerEvent: GeofenceEvent) {
        // Each trigger both starts a wake-up and replaces the fence with one centred on that
        // trigger's location.
        for (exitLocation in geofenceTriggerEvent.triggers) {
            eventProcessor.dispatch(exitLocation)

            wakeUpModule.onGeofenceTrigger(exitLocation)

            // Reusing the same request ID makes the new fence take the place of the old one.
            addGeofence2(exitLocation)
        }
    }

    /** @param location to use a radius around */
    private fun addGeofence2(location: GeoLocation) {
        // The create event is dispatched before the add result is known, so it is sent even when
        // adding fails.
        sendCreateEvent(location)
        val request = buildRequest(location)

        client.addGeofences(request, geoFencePendingIntent)
            .addOnFailureListener {
                // A failure is only reported; no retry follows, so tracking continues without a
                // fence until the next start or trigger.
                reportError(it)
            }
    }

    /** Sends an event describing the newly-created geofence. */
    private fun sendCreateEvent(location: GeoLocation) {
        val timestamp = timeController.now()

        val geofenceCreate = GeofenceCreate(
            timestamp = timestamp,
            fenceId = EXIT_FENCE_ID,
            reason = GeofenceCreate.Reason.EXIT,
            latitude = location.latitude,
            longitude = location.longitude,
            radius = AppConfig.geofenceRadius()
        )

        eventProcessor.dispatch(geofenceCreate)
    }

    /**
     * @param location coordinates in decimal degrees
     * @return set of geofences, with one element to trigger exit only,
     *         with exit as initial trigger
     */
    private fun buildRequest(location: GeoLocation): GeofencingRequest {
        val geofence = Geofence.Builder()
            .setRequestId(EXIT_FENCE_ID)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
            .setCircularRegion(
                location.latitude,
                location.longitude,
                AppConfig.geofenceRadius().toFloat()
            )
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .build()

        return GeofencingRequest.Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_EXIT)
            .addGeofence(geofence)
            .build()
    }

    /** @param exception associated failure */
    private fun reportError(exception: Exception) {
        val message = String.format(
            Locale.getDefault(),
            "Error adding %s: %s",
            EXIT_FENCE_ID,
            exception
        )

        debugger.report(EventReporter.Topic.GEOFENCE, message)
    }

    companion object {
        /**
         * Shared by the request, the create event, removal and error messages.
         */
        private const val EXIT_FENCE_ID = "WAKE_EXIT"
    }
}
