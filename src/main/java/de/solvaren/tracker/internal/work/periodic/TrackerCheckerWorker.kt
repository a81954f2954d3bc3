package de.solvaren.tracker.internal.work.periodic

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import sdk.TrackerSdk
import app.tracking.events.EventBus2 as Messenger
import events3.WorkEvent
import app.device.TrackingAvailability
import app.tracking.timing.TimeController
import javax.inject.Inject

// sends a check event and queries the tracking status at a regular interval
class TrackerCheckerWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    @Inject
    lateinit var timeController: TimeController

    @Inject
    lateinit var messenger: Messenger

    @Inject
    lateinit var statusManager: TrackingAvailability


    /**
     * injection must happen before doWork reads any of the lateinit fields
     */
    init {
        TrackerSdk.component.inject(this)
    }

    override suspend fun doWork(): Result {
        // the check event is published before tracking availability is queried
        sendCheckEvent()

        statusManager.canStartTracking()

        return Result.success()
    }


    private fun sendCheckEvent() {
        // the timestamp is taken when the event is sent, not passed in by doWork
        val startAt = timeController.currentTimeMs()
        messenger.publish(WorkEvent(startAt, "TrackerChecker"))
    }
}
