package de.solvaren.tracker.internal.work.periodic

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking
import sdk.TrackerSdk
import events.EventDispatcher
import app.tracking.geo.isValid
import app.tracking.geo.toWaypoint
import kotlinx.coroutines.tasks.await
import app.tracking.events.EventBus2 as Messenger
import events3.WorkEvent
import app.sleep.SleepModule
import app.session.TrackingStateHandler
import app.device.TrackingAvailability
import app.tracking.timing.TimeController
import javax.inject.Inject

// fetches the current location at a regular interval
class LocationCheckerWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    @Inject
    lateinit var eventProcessor: EventDispatcher

    @Inject
    lateinit var client: FusedLocationProviderClient

    @Inject
    lateinit var stateController: TrackingStateHandler

    @Inject
    lateinit var statusManager: TrackingAvailability

    @Inject
    lateinit var timeController: TimeController

    @Inject
    lateinit var messenger: Messenger

    @Inject
    lateinit var sleepModule: SleepModule


    // used to cancel requests if needed
    private val cancellationTokenSource = CancellationTokenSource()

    /**
     * injection must happen before doWork reads any of the lateinit fields
     */
    init {
        TrackerSdk.component.inject(this)
    }

    override suspend fun doWork(): Result {

        // the check event is sent before the permission gate, so it is published even when
        // tracking isn't allowed
        sendCheckEvent()
        fetchLocation()

        return Result.success()
    }

    private suspend fun fetchLocation() {
        // don't fetch location when tracking isn't allowed
        if (!statusManager.canStartTracking()) return

        try {
            // await suspends until the task completes; the result may be null when no location is
            // available
            val result = client
                .getCurrentLocation(
                    Priority.PRIORITY_HIGH_ACCURACY,
                    cancellationTokenSource.token
                )
                .await()
            result?.let { location ->
                if (location.isValid()) {
                    val waypoint = location.toWaypoint(timeController)
                    // the waypoint is dispatched before the sleep module sees it
                    eventProcessor.dispatch(waypoint)
                    sleepModule.onWaypoint(waypoint)
                }
            }
        } catch (e: SecurityException) {
            // no permission to track location
            stateController.enterStandby(ToggleTracking.Reason.PERMISSION)
        }
    }

    private fun sendCheckEvent() {
        val startAt = timeController.currentTimeMs()
        messenger.publish(WorkEvent(startAt, "LocationChecker"))
    }
}
