/*
 * Implements TrackerSettings by handing each setting to its own delegate object, built from the
 * application, a string-resource key id and the value to report when nothing is stored. The
 * delegates live in private fields, and the overrides at the end bind to them with Kotlin's by, so
 * each get or set of a setting calls that delegate's getValue or setValue. The tracking state and
 * the tracking-active flag are linked: the state delegate also reads the tracking-active key when
 * answering.
 */
package app.prefs

import android.app.Application
import app.tracking.settings.TrackerSettings
import de.solvaren.tracker.ResourceIds as R
import de.solvaren.tracker.internal.core.events.batch.AndroidActivityTransition
import de.solvaren.tracker.internal.core.events.batch.Connectivity
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking
import app.flow.FlowKind as State

class TrackerSettingsImpl(app: Application) : TrackerSettings {

    /**
     * Null is passed as the value for when no token has been stored.
     */
    private val accessTokenDelegate = StringPreference(
        app,
        R.string.solvaren_pref_access_token,
        null
    )
    private val deviceIdDelegate = StringPreference(app, R.string.solvaren_pref_device_id, null)

    private val encryptedDbPassphraseDelegate = StringPreference(
        app,
        R.string.solvaren_pref_encrypted_db_passphrase,
        null
    )

    /**
     * Defaults to State.Initial, but its getValue reports FlowEvents instead of a stored Initial
     * whenever the flag written through trackingActiveDelegate is true. Changing isTrackingActive
     * can therefore change what trackingState returns.
     */
    private val trackingStateDelegate = TrackingStateDelegate(
        app,
        R.string.solvaren_pref_tracking_state_id,
        State.Initial
    )
    /**
     * Uses the solvaren_pref_tracking_active resource that TrackingStateDelegate also looks up
     * directly, so changing this resource affects both settings.
     */
    private val trackingActiveDelegate = BooleanPreference(
        app,
        R.string.solvaren_pref_tracking_active,
        false
    )
    private val wifiOnlyDataTransferDelegate = BooleanPreference(
        app,
        R.string.solvaren_pref_wifi_only_data_transfer,
        false
    )
    private val internalSettingsDelegate = StringPreference(
        app,
        R.string.solvaren_pref_internal_settings,
        null
    )

    /**
     * Reads as 0 until a sequential id has been stored.
     */
    private val eventBatchSequentialIdDelegate = LongPreference(
        app,
        R.string.solvaren_pref_event_batch_sequential_id,
        0
    )
    private val eventBatchIdDelegate = StringPreference(
        app,
        R.string.solvaren_pref_event_batch_id,
        null
    )
    /**
     * Latitude and longitude are stored separately with 0.0 defaults, so each write is its own
     * preference edit.
     */
    private val currentLatitudeDelegate = DoublePreference(
        app,
        R.string.solvaren_pref_current_latitude,
        0.0
    )
    private val currentLongitudeDelegate = DoublePreference(
        app,
        R.string.solvaren_pref_current_longitude,
        0.0
    )
    /**
     * A stored name that does not match a Reason constant, or a missing one, reads back as
     * UNKNOWN.
     */
    private val interruptionReasonDelegate = InterruptionReasonDelegate(
        app,
        R.string.solvaren_pref_interruption_reason,
        ToggleTracking.Reason.UNKNOWN
    )
    private val connectivityStatusDelegate = ConnectivityStatusPreference(
        app,
        R.string.solvaren_pref_connectivity_status,
        Connectivity.Status.OTHER
    )
    private val activityDelegate = ActivityTransitionPreference(
        app,
        R.string.solvaren_pref_activity,
        AndroidActivityTransition.Activity.STILL
    )
    /**
     * A nullable Boolean with a null default lets a never-recorded state read differently from an
     * explicit false.
     */
    private val batteryOptimizationsEnabledDelegate =
        NullableBooleanPreference(
            app,
            R.string.solvaren_pref_battery_optimizations_enabled,
            null
        )
    private val powerSaveModeEnabledDelegate = NullableBooleanPreference(
        app,
        R.string.solvaren_pref_power_save_mode_enabled,
        null
    )
    private val activityTransitionTimeNanoDelegate =
        LongPreference(app, R.string.solvaren_pref_activity_transition_time_nano, 0)
    /**
     * Each worker version setting reads as 0 before any version has been stored.
     */
    private val trackerCheckerWorkerVersionDelegate =
        IntPreference(app, R.string.solvaren_pref_tracker_checker_worker_version, 0)
    private val batteryCheckerWorkerVersionDelegate =
        IntPreference(app, R.string.solvaren_pref_battery_checker_worker_version, 0)
    private val eventBatchTransmitterWorkerVersionDelegate = IntPreference(
        app,
        R.string.solvaren_pref_event_batch_transmitter_worker_version,
        0
    )
    private val locationCheckerWorkerVersionDelegate =
        IntPreference(app, R.string.solvaren_pref_location_checker_worker_version, 0)

    /**
     * Each override resolves through the field named beside it; two overrides bound to the same
     * field would share one stored value.
     */
    override var accessToken: String? by accessTokenDelegate
    override var eventBatchSequentialId: Long by eventBatchSequentialIdDelegate
    override var eventBatchId: String? by eventBatchIdDelegate
    override var activity: AndroidActivityTransition.Activity by activityDelegate
    override var currentLatitude: Double by currentLatitudeDelegate
    override var currentLongitude: Double by currentLongitudeDelegate
    override var locationCheckerWorkerVersion: Int by locationCheckerWorkerVersionDelegate
    override var trackingState: State by trackingStateDelegate
    override var activityTransitionTimeNano: Long by activityTransitionTimeNanoDelegate
    override var isBatteryOptimizationsEnabled: Boolean? by batteryOptimizationsEnabledDelegate
    override var connectivityStatus: Connectivity.Status by connectivityStatusDelegate
    override var eventBatchTransmitterWorkerVersion: Int by eventBatchTransmitterWorkerVersionDelegate
    override var internalSettings: String? by internalSettingsDelegate
    override var isWifiOnlyDataTransfer: Boolean by wifiOnlyDataTransferDelegate
    /**
     * The property type is non-null, so assignments here never reach the null branch of
     * storeValue.
     */
    override var interruptionReason: ToggleTracking.Reason by interruptionReasonDelegate
    override var isTrackingActive: Boolean by trackingActiveDelegate
    override var batteryCheckerWorkerVersion: Int by batteryCheckerWorkerVersionDelegate
    override var trackerCheckerWorkerVersion: Int by trackerCheckerWorkerVersionDelegate
    override var encryptedDbPassphrase: String? by encryptedDbPassphraseDelegate
    override var isPowerSaveModeEnabled: Boolean? by powerSaveModeEnabledDelegate
    override var deviceId: String? by deviceIdDelegate
}
