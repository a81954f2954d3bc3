/*
 * Lists one inject overload for each class that receives dependencies, and nothing else: no
 * properties, defaults or return values. Every overload takes an already created instance and
 * returns Unit, so whatever an implementation supplies must be set on that instance itself.
 * Because all members share one name, this list fixes which argument types a caller can inject.
 */
package de.solvaren.tracker.internal.injections.components

import app.activity.ActivityTransitionTracker
import app.beacon.BeaconScanner
import app.connectivity.ConnectivityMonitor
import app.connectivity.ConnectivityNetworkCallback
import app.database.TrackerDatabaseProvider
import app.device.LocationSettingsChecker
import app.device.PermissionChecker
import app.geofence.GeofenceManager
import app.location.LocationTracker
import app.network.EventTransmitter
import app.onetime.ServiceStartScheduler
import app.periodic.BatteryCheckerScheduler
import app.periodic.EventBatchTransmitterScheduler
import app.periodic.TrackerCheckerScheduler
import app.sensor.AccelerationSensorListener
import app.sensor.StepCounterListener
import app.session.TrackingStateHandler
import app.tracking.timing.TimeController
import de.solvaren.tracker.internal.SolvaRenImpl
import de.solvaren.tracker.internal.receivers.BatteryOptimizationsReceiver
import de.solvaren.tracker.internal.receivers.BootAppUpdateReceiver
import de.solvaren.tracker.internal.receivers.LocationServiceReceiver
import de.solvaren.tracker.internal.receivers.PowerSaveModeReceiver
import de.solvaren.tracker.internal.services.state.StateForegroundService
import de.solvaren.tracker.internal.tracking.activity.ActivityTransitionReceiver
import de.solvaren.tracker.internal.tracking.geofence.GeofenceScannerReceiver
import de.solvaren.tracker.internal.work.oneTime.DeepSleepWorker
import de.solvaren.tracker.internal.work.oneTime.ServiceStartWorker
import de.solvaren.tracker.internal.work.oneTime.TransmitterWorker
import de.solvaren.tracker.internal.work.periodic.BatteryCheckerWorker
import de.solvaren.tracker.internal.work.periodic.EventBatchTransmitterWorker
import de.solvaren.tracker.internal.work.periodic.LocationCheckerWorker
import de.solvaren.tracker.internal.work.periodic.TrackerCheckerWorker
import tracker.service.TrackerController

/**
 * All members are named inject, so Kotlin picks the overload at compile time from the argument's
 * declared type; a class with no overload of its own is rejected, unless it extends a listed type,
 * in which case it binds to that supertype's overload.
 */
interface TrackerComponent {

    /**
     * Parameters are non-null types, so a Kotlin caller must already hold a constructed instance
     * before calling any overload.
     */
    fun inject(trackerDatabase: TrackerDatabaseProvider)

    fun inject(stateController: TrackingStateHandler)

    fun inject(locationServiceManager: LocationSettingsChecker )

    fun inject(permissionManager: PermissionChecker)

    fun inject(activityTransitionTracker: ActivityTransitionTracker)

    fun inject(beaconTracker: BeaconScanner)

    fun inject(connectivityTracker: ConnectivityMonitor)

    fun inject(networkCallbackObserver: ConnectivityNetworkCallback)

    fun inject(geofenceTracker: GeofenceManager)

    fun inject(locationTracker: LocationTracker)

    fun inject(accelerationTracker: AccelerationSensorListener)

    fun inject(stepTracker: StepCounterListener)

    fun inject(serviceStartWorkManager: ServiceStartScheduler)

    fun inject(batteryCheckerWorkManager: BatteryCheckerScheduler)

    fun inject(eventBatchTransmitterWorkManager: EventBatchTransmitterScheduler)

    fun inject(trackerCheckerWorkManager: TrackerCheckerScheduler)

    /**
     * The overload is chosen only by the type TrackerController, never by the parameter name.
     */
    fun inject(solvaRenProxy: TrackerController)

    fun inject(solvaRenImpl: SolvaRenImpl)

    fun inject(batteryOptimizationsReceiver: BatteryOptimizationsReceiver)

    fun inject(bootAppUpdateReceiver: BootAppUpdateReceiver)

    fun inject(locationServiceReceiver: LocationServiceReceiver)

    fun inject(powerSaveModeReceiver: PowerSaveModeReceiver)

    fun inject(stateForegroundService: StateForegroundService)

    fun inject(activityTransitionScannerService: ActivityTransitionReceiver)

    fun inject(geofenceScannerReceiver: GeofenceScannerReceiver)

    fun inject(deepSleepWorker: DeepSleepWorker)

    fun inject(serviceStartWorker: ServiceStartWorker)

    fun inject(transmitterWorker: TransmitterWorker)

    fun inject(batteryCheckerWorker: BatteryCheckerWorker)

    fun inject(eventBatchTransmitterWorker: EventBatchTransmitterWorker)

    fun inject(locationCheckerWorker: LocationCheckerWorker)

    fun inject(trackerCheckerWorker: TrackerCheckerWorker)

    fun inject(timeController: TimeController)

    /**
     * A new class that needs injection needs its own overload here with its exact type; otherwise
     * a call with that type does not compile.
     */
    fun inject(eventBatchTransmitter: EventTransmitter)
}
