package app.location

import android.os.Looper

import app.debug.EventReporter
import app.session.TrackingStateHandler
import app.sleep.SleepModule
import app.timing.CoroutineTimer
import app.timing.TimerListener
import app.tracking.bus.EventBusWrapper
import app.tracking.bus.LocationUpdateEvent
import app.tracking.geo.isRecent
import app.tracking.geo.isValid
import app.tracking.geo.toWaypoint
import app.tracking.settings.TrackerSettings
import app.tracking.time.Centroid
import app.tracking.time.GeoLocation
import app.tracking.timing.TimeController

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.Priority

import de.solvaren.tracker.internal.core.events.batch.ToggleTracking

import events.EventDispatcher

import java.util.Locale

import tracker.service.AppConfig

/**
 * LocationTracker manages system location request(s).
 *
 * Responsibilities:
 * - Request location updates
 * - Extract a GeoLocation object from a location
 * - Maintain a GeoLocation as the last known location
 *
 * Locations that are invalid or not recent are only reported to the debugger.
 *
 * @property eventProcessor EventDispatcher instance.
 * @property client FusedLocationProviderClient instance.
 * @property stateController TrackingStateHandler instance.
 * @property timeController TimeController instance.
 * @property sleepModule SleepModule instance.
 * @property session Session settings instance.
 * @property eventBus EventBus instance.
 * @property debugger EventReporter instance.
 * @property asyncTimer CoroutineTimer instance.
 */
class LocationTracker(
    private val eventProcessor: EventDispatcher,
    private val client: FusedLocationProviderClient,
    private val stateController: TrackingStateHandler,
    private val timeController: TimeController,
    private val sleepModule: SleepModule,
    private val session: TrackerSettings,
    private val eventBus: EventBusWrapper,
    private val debugger: EventReporter,
    private val asyncTimer: CoroutineTimer
) : LocationCallback(),
    TimerListener {
    /**
     * Counts down per failed request; restored to the maximum only on stop.
     */
    private var retryCount: Int = AppConfig.maxRetries()

    /**
     * Set only after a request is sent without a SecurityException, so start can try again after a
     * permission failure.
     */
    private var started = false

    /** Saves the point's coordinates in the session */
    private fun applyLocation(location: GeoLocation) {
        session.currentLatitude = location.latitude
        session.currentLongitude = location.longitude
    }

    /** Initializes the location API to use a subset of callback. */
    private fun buildLocationRequest(): LocationRequest =
        LocationRequest.Builder(AppConfig.updateIntervalMillis())
            .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
            .setMinUpdateIntervalMillis(AppConfig.updateIntervalMillis())
            .setWaitForAccurateLocation(false)
            .build()

    /**
     * Creates a location request
     * that calls the callback when new locations are available.
     *
     * A failed request is retried after a delay, up to a limited number of times.
     * Errors are reported to the debugger.
     */
    private fun requestUpdates() {
        try {
            val request = buildLocationRequest()

            client
                .requestLocationUpdates(request, this, Looper.getMainLooper())
                .addOnCompleteListener { task ->
                    // Cancellation is only reported; a failure is reported and retried.
                    when {
                        task.isCanceled -> {
                            reportError(Exception("Request canceled"))
                        }

                        !task.isSuccessful -> {
                            task.exception?.let { reportError(it) }

                            // Retried only on failure; a cancelled request is not retried.
                            scheduleRetry()
                        }
                    }
                }

            started = true
        } catch (exception: SecurityException) {
            // Missing location permission puts tracking into standby instead of retrying.
            stateController.enterStandby(ToggleTracking.Reason.PERMISSION)

            reportError(exception)
        }
    }

    /** Performs the next retry after a delay. */
    private fun scheduleRetry() {
        // Once retries are used up, failures are reported but no longer retried.
        if (retryCount == 0) return

        retryCount--

        asyncTimer.start(
            timeout = AppConfig.retryDelayMillis(),
            listener = this
        )
    }

    fun currentLocation(): GeoLocation =
        Centroid(session.currentLatitude, session.currentLongitude)

    /**
     * Start location updates.
     *
     * - Idempotent operation.
     */
    fun start() {
        if (started) return

        requestUpdates()
    }

    /** Safely remove location updates. */
    fun stop() {
        started = false
        // Resets retries so the next start gets the full number again.
        retryCount = AppConfig.maxRetries()

        // Cancelled so a pending retry cannot request updates again after stop.
        asyncTimer.cancel()

        client.removeLocationUpdates(this)
    }

    /**
     * On location result update.
     *
     * IF location is valid & recent THEN:
     * - Save the location
     * - Dispatch the waypoint and pass it to the sleep module
     * - Post [LocationUpdateEvent]
     *
     * ELSE report errors, if any
     *
     * @param locationResult last location update result
     */
    override fun onLocationResult(locationResult: LocationResult) {
        // A result may hold several locations; each is checked and handled in order.
        for (location in locationResult.locations) {
            val validLocation = location.isValid()

            val recentLocation = location.isRecent(timeController)

            if (validLocation && recentLocation) {
                // The waypoint is saved before dispatch so currentLocation already returns it to
                // anything reacting to the dispatch.
                with (location.toWaypoint(timeController)) {
                    applyLocation(this)

                    eventProcessor.dispatch(this)

                    sleepModule.onWaypoint(this)
                }

                LocationUpdateEvent(location = location)
                    .also(eventBus::post)

                continue
            }

            // A location that is both invalid and old produces two reports.
            if (!validLocation) reportError(Exception("Location is invalid"))
            if (!recentLocation) reportError(Exception("Location is old"))
        }
    }

    /**
     * Called when the retry timer fires; it sends the request again, and another failure schedules
     * the next retry.
     */
    override fun flushPending() = requestUpdates()

    /** @param exception associated failure */
    private fun reportError(exception: Exception) {
        val message = String.format(
            Locale.getDefault(),
            exception.message.toString(),
            exception
        )

        debugger.report(EventReporter.Topic.LOCATION, message)
    }

    companion object
}
