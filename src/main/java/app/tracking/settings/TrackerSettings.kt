/*
 * A mutable settings contract: every value is a read-write property, and the implementation
 * decides how it is stored.
 */
package app.tracking.settings

import app.flow.FlowKind
import de.solvaren.tracker.internal.core.events.batch.AndroidActivityTransition
import de.solvaren.tracker.internal.core.events.batch.Connectivity
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking

/**
 * The SDK's stored settings, one preference each (see TrackerSettingsImpl).
 */
interface TrackerSettings {
    var accessToken: String?
    var eventBatchSequentialId: Long
    var eventBatchId: String?
    var activity: AndroidActivityTransition.Activity
    var currentLatitude: Double
    var currentLongitude: Double
    var locationCheckerWorkerVersion: Int
    var trackingState: FlowKind
    var activityTransitionTimeNano: Long
    var isBatteryOptimizationsEnabled: Boolean?
    var connectivityStatus: Connectivity.Status
    var eventBatchTransmitterWorkerVersion: Int
    var internalSettings: String?
    var isWifiOnlyDataTransfer: Boolean
    /**
     * TrackingStateHandler.startAndActivate writes it before its availability check.
     */
    var interruptionReason: ToggleTracking.Reason
    /**
     * The tracking wish: TrackingStateHandler sets it on start and stop and checks it before
     * starting or waking.
     */
    var isTrackingActive: Boolean
    var batteryCheckerWorkerVersion: Int
    var trackerCheckerWorkerVersion: Int
    var encryptedDbPassphrase: String?
    var isPowerSaveModeEnabled: Boolean?
    var deviceId: String?
}
