/*
 * Reads and writes TrackerSettings through properties, and sends the wifi-only flag as an
 * SDKSettings event stamped with the current time.
 */
package app.tracking

import android.app.Notification
import app.tracking.settings.TrackerSettings
import app.tracking.timing.TimeController
import de.solvaren.tracker.internal.core.events.batch.SDKSettings
import events.EventDispatcher

/**
 * The SDK settings the app sets (wifi-only transfer, internal settings, the notification); each
 * publish stores an SDKSettings event.
 */
class SdkSettingsUpdater(
    private val eventProcessor: EventDispatcher,
    private val timeController: TimeController,
    private val session: TrackerSettings
) {
    /**
     * lateinit: reading it before anyone assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var notification: Notification

    var isSessionActive: Boolean
        get() = session.isWifiOnlyDataTransfer
        set(value) {
            // Stored first, because publishSettings reads the settings again and so sends the new
            // value.
            session.isWifiOnlyDataTransfer = value
            publishSettings()
        }

    var sessionId: String?
        get() = session.internalSettings
        set(value) {
            // Unlike the wifi flag, this change is stored without publishing.
            session.internalSettings = value
        }

    fun publishSettings() {
        eventProcessor.dispatch(SDKSettings(timeController.now(), session.isWifiOnlyDataTransfer))
    }
}
