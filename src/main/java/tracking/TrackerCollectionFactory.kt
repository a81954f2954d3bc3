package tracking

import R.PowerStateMonitor
import app.activity.ActivityTransitionTracker
import app.beacon.BeaconScanner
import app.connectivity.ConnectivityMonitor
import app.foreground.ForegroundServiceLauncher
import app.geofence.GeofenceManager
import app.location.LocationTracker
import app.periodic.BatteryCheckerScheduler
import app.periodic.EventBatchTransmitterScheduler
import app.periodic.LocationCheckerScheduler
import app.periodic.TrackerCheckerScheduler
import app.sensor.AccelerationSensorListener
import app.sensor.StepCounterListener
import app.session.TrackingController
import app.sleep.SleepModule
import app.sleep.WakeUpModule
import app.tracking.timing.TimeController
import dagger.internal.Factory
import dagger.internal.Provider
import events.EventDispatcher
import tracker.service.TrackerController

/** The trackers and schedulers together (binding TrackerCollection): app.session.TrackingController. */
object TrackerCollectionFactory {
    @JvmStatic
    fun create(
        launcher: Provider<ForegroundServiceLauncher>,
        activityTransitionTracker: Provider<ActivityTransitionTracker>,
        connectivityMonitor: Provider<ConnectivityMonitor>,
        accelerationSensorListener: Provider<AccelerationSensorListener>,
        locationTracker: Provider<LocationTracker>,
        beaconScanner: Provider<BeaconScanner>,
        geofenceManager: Provider<GeofenceManager>,
        stepCounterListener: Provider<StepCounterListener>,
        powerStateMonitor: Provider<PowerStateMonitor>,
        eventBatchTransmitterScheduler: Provider<EventBatchTransmitterScheduler>,
        trackerCheckerScheduler: Provider<TrackerCheckerScheduler>,
        locationCheckerScheduler: Provider<LocationCheckerScheduler>,
        batteryCheckerScheduler: Provider<BatteryCheckerScheduler>,
        wakeUpModule: Provider<WakeUpModule>,
        sleepModule: Provider<SleepModule>,
        timeController: Provider<TimeController>,
        store: Provider<EventDispatcher>,
        trackerController: Provider<TrackerController>
    ) = Factory {
        TrackingController(
            launcher.get(), activityTransitionTracker.get(), connectivityMonitor.get(),
            accelerationSensorListener.get(), locationTracker.get(), beaconScanner.get(), geofenceManager.get(),
            stepCounterListener.get(), powerStateMonitor.get(), eventBatchTransmitterScheduler.get(),
            trackerCheckerScheduler.get(), locationCheckerScheduler.get(), batteryCheckerScheduler.get(),
            wakeUpModule.get(), sleepModule.get(), timeController.get(), store.get(), trackerController.get()
        )
    }
}
