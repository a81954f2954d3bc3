/*
 * Runs as a WorkManager job that records its own run as a WorkEvent and then asks the launcher to
 * bring the foreground service up with the notification taken from settings. Injection in init
 * fills all fields before doWork runs. Success is returned once the launch call returns.
 */
package de.solvaren.tracker.internal.work.oneTime

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.foreground.ForegroundServiceLauncher
import javax.inject.Inject
import app.tracking.events.EventBus2
import sdk.TrackerSdk
import app.tracking.SdkSettingsUpdater
import app.tracking.timing.TimeController
import events3.WorkEvent

/**
 * Restarts the foreground service when it has not been started.
 * We use this to work around the restrictions imposed by the ForegroundServiceStartNotAllowedException.
 */
class ServiceStartWorker(
    appContext: Context, params: WorkerParameters
) : CoroutineWorker(appContext, params) {
    @Inject
    lateinit var timeController: TimeController

    @Inject
    lateinit var messenger: EventBus2

    @Inject
    lateinit var settingsManager: SdkSettingsUpdater

    @Inject
    lateinit var stateForegroundServiceLauncher: ForegroundServiceLauncher

    init {
        TrackerSdk.component.inject(this)
    }

    override suspend fun doWork(): Result {
        val now = timeController.timestampMillis()

        // Debugging: record all triggers
        recordServiceStart(now)

        // The notification is read from settingsManager at call time, so the most recent settings
        // value is used for the launch.
        stateForegroundServiceLauncher.startForeground(
            settingsManager.notification
        )

        return Result.success()
    }

    /**
     * The fixed tag lets debug listeners tell this worker's runs apart from other workers.
     */
    private fun recordServiceStart(now: Long) {
        val message = WorkEvent(now, "ServiceStartWorker")
        this.messenger.publish(message)
    }
}
