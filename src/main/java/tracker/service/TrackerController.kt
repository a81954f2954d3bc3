/*
 * Exposes the tracker's public controls and forwards each of them to the matching internal helper.
 * Settings, token, notification, permission, battery and location queries pass straight through to
 * their helpers. initializeTracking stores the callback, attaches the optional listener, checks
 * the notification channel, registers with the bus and starts the state machine and location
 * monitoring, so it has to run before anything reads the callback. Start and stop hand off to the
 * state handler with the FORCE reason. Bus subscriber methods turn internal events into public
 * events and deliver them through the callback on the main thread.
 */
package tracker.service

import android.app.Activity
import android.app.Notification
import android.util.Log
import app.database.TrackerDatabaseProvider
import app.device.LocationSettingsChecker
import app.device.LocationReceiverRegistrar
import app.device.PermissionChecker
import app.device.PowerStatus
import app.network.EventTransmitter
import app.notification.ChannelChecker
import app.onetime.TransmitterScheduler
import app.periodic.EventBatchTransmitterScheduler
import app.session.TrackingStateHandler
import app.tracking.SdkSettingsUpdater
import app.tracking.bus.AutoStartBusEvent
import app.tracking.bus.AutoStopBusEvent
import app.tracking.bus.BatterySettingsChangedBusEvent
import app.tracking.bus.EventBusMessage
import app.tracking.bus.EventBusWrapper
import app.tracking.bus.LocationUpdateEvent
import app.tracking.events.EventBus2
import app.tracking.info.RequestAuthenticator
import de.solvaren.tracker.AutoStartEvent
import de.solvaren.tracker.AutoStopEvent
import de.solvaren.tracker.BatteryOptimizationsChangedEvent
import de.solvaren.tracker.LocationEvent
import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.PowerSaveModeChangedEvent
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking.Reason as Reason2
import de.solvaren.tracker.internal.receivers.EventListener
import de.solvaren.tracker.internal.receivers.EventReceiver
import dispatchers.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TrackerController(
    private val eventBatchTransmitterWorkManager: EventBatchTransmitterScheduler,
    private val transmitterWorkManager: TransmitterScheduler,
    private val eventBatchTransmitter: EventTransmitter,
    private val notificationServiceManager: ChannelChecker,
    private val batterySettingsManager: PowerStatus,
    private val locationServiceReceiverManager: LocationReceiverRegistrar,
    private val locationServiceManager: LocationSettingsChecker,
    private val permissionManager: PermissionChecker,
    private val stateController: TrackingStateHandler,
    private val trackerDatabase: TrackerDatabaseProvider,
    private val eventBus: EventBusWrapper,
    private val identifier: RequestAuthenticator,
    private val messenger: EventBus2,
    private val settingsManager: SdkSettingsUpdater,
    contextProvider: DispatcherProvider,
) {

    companion object

    /**
     * Assigned only in initializeTracking; every subscriber method reads it, and reading it before
     * that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var callback: SolvaRen.Callback
    /**
     * Set when the token actually changes and cleared by startTracking once it has scheduled the
     * transmitter.
     */
    private var needsRestart: Boolean = false
    /**
     * The SupervisorJob keeps one failed launch from cancelling the scope, so later resetTracking
     * calls can still run on the main dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + contextProvider.main)

    fun setSettingEnabled(
        isEnabled: Boolean
    ) {
        settingsManager.isSessionActive = isEnabled
    }

    val isSettingEnabled: Boolean
        get() = settingsManager.isSessionActive

    val sdkVersion: String
        get() = identifier.buildUserAgent().sdkVersion

    fun setUserToken(value: String?) {
        // Equal values, including null replacing null, return early and leave needsRestart
        // unchanged; setting "a" twice flags a restart only on the first call.
        if (userToken == value) {
            return
        }

        identifier.setAccessToken(value)
        needsRestart = true
    }

    val userToken: String?
        get() = identifier.accessToken

    fun setSettingValue(
        value: String?
    ) {
        settingsManager.sessionId  = value
    }

    val settingsString: String?
        get() = settingsManager.sessionId

    fun setNotification(
        value: Notification
    ) {
        settingsManager.notification = value
    }

    val notification: Notification
        get() = settingsManager.notification

    fun initializeTracking(
        notification: Notification,
        callback: SolvaRen.Callback,
        eventListener: EventListener? = null,
    ) {
        settingsManager.notification = notification
        // The callback is stored before eventBus.register(this) below, so it is already set when
        // the bus hands this object its first event.
        this.callback = callback

        // With no listener, the messenger is not touched at all.
        eventListener?.let {
            messenger.setListener(EventReceiver(it))
        }

        notificationServiceManager.requireChannel(notification)

        // The @Subscribe methods of this instance receive events only after this registration.
        eventBus.register(this)

        stateController.createStateMachine()
        locationServiceReceiverManager.startMonitoring()
    }

    fun startTracking() {
        // A missing token only logs a warning; tracking is still started.
        if (userToken == null) {
            Log.w("SolvaRen", "The user token has not been specified.")
        }
        stateController.startAndActivate(
            Reason2.FORCE
        )
        // The transmitter is scheduled only on the first start after a token change. For example,
        // setUserToken("x") followed by two starts schedules it only on the first of them.
        if (needsRestart) {
            transmitterWorkManager.scheduleTransmitter()
            needsRestart = false
        }
    }

    fun stopTracking() {
        stateController.stopAndDeactivate(
            Reason2.FORCE
        )
    }

    fun resetTracking(
        onComplete: () -> Unit,
    ) {
        // The steps run one after another in this order inside a single coroutine. If any step
        // throws, the coroutine ends there and onComplete is never called.
        scope.launch {
            stopTracking()
            eventBatchTransmitterWorkManager.cancel()
            trackerDatabase.deleteEvents()
            // The vacuum runs after the delete, so it acts on the emptied event store.
            trackerDatabase.vacuum()
            eventBatchTransmitter.deleteFailedBatch()
            onComplete()
        }
    }

    val requiredPermissions: List<String>
        get() = permissionManager.getRequiredPermissions()

    val missingPermissions: List<String>
        get() = permissionManager.getMissingPermissions()

    fun requestLocationPermissions(
        activity: Activity,
        requestCode: Int,
    ) {
        // Passes the activity and request code through to the location settings check unchanged.
        locationServiceManager.checkLocationSettings(
            activity,
            requestCode,
        )
    }

    /**
     * This is called when the tracking is auto-started
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAutoStartTrackingEvent(autoStartBusEvent: AutoStartBusEvent) {
        callback.onEvent(
            AutoStartEvent(
                autoStartBusEvent.reason,
            )
        )
    }

    /**
     * This is called when the tracking is auto-stopped
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAutoStopTrackingEvent(autoStopBusEvent: AutoStopBusEvent) {
        callback.onEvent(
            AutoStopEvent(
                autoStopBusEvent.reason
            )
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBatterySettingsChangedEvent(batterySettingsChangEvent: BatterySettingsChangedBusEvent) {
        // Each nullable flag is handled on its own: both set gives two callbacks with battery
        // optimization first, and neither set gives none.
        batterySettingsChangEvent.isBatteryOptimizationsEnabled?.let {
            callback.onEvent(
                BatteryOptimizationsChangedEvent(
                    it,
                )
            )
        }

        batterySettingsChangEvent.isPowerSaveModeEnabled?.let {
            callback.onEvent(
                PowerSaveModeChangedEvent(
                    it,
                )
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationEvent(locationEvent: LocationUpdateEvent) {
        callback.onEvent(
            LocationEvent(
                locationEvent.location,
            )
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTransmittedEvent(transmissionEvent: EventBusMessage) {
        // The carried event is passed to the callback as is, with no conversion.
        callback.onEvent(
            transmissionEvent.event
        )
    }

    val hasPermissions: Boolean
        get() = permissionManager.hasAllPermissions()

    val isLocationServiceEnabled: Boolean
        get() = locationServiceManager.isLocationEnabled()

    /**
     * Reads the state handler's flag, which startTracking and stopTracking change through that
     * handler.
     */
    val isTracking: Boolean
        get() = stateController.isTrackingEnabled

    val isPowerSaveModeOn: Boolean
        get() = batterySettingsManager.isPowerSaveEnabled()

    /**
     * On while the app is not exempt from battery optimization.
     */
    val isBatteryOptimizationOn: Boolean
        get() = batterySettingsManager.needsBatteryOptimizationExemption()
}
