/*
 * Groups the tracking components into four operations. start() enables event dispatch, enters the
 * foreground, starts the always-on monitors, schedules the four periodic jobs and then calls
 * resume(); stop() undoes all of that. Between them, suspend() and resume() swap the high-power
 * sources (location, acceleration, beacons) against the wake-up sources (geofences, step counter),
 * and suspend() also leaves the foreground.
 */
package app.session

import R.PowerStateMonitor
import android.app.Notification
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
import app.sleep.SleepModule
import app.sleep.WakeUpModule
import app.tracking.timing.TimeController
import events.EventDispatcher
import tracker.service.TrackerController

/**
 * Runs the trackers and schedulers for the state the machine enters (StateController.applyState):
 * start and stop, suspend into standby (only the wake-up sources run) and resume from it.
 */
class TrackingController(
    private val foregroundServiceLauncher: ForegroundServiceLauncher,
    private val activityTransitionTracker: ActivityTransitionTracker,
    private val connectivityMonitor: ConnectivityMonitor,
    private val accelerationSensorListener: AccelerationSensorListener,
    private val locationTracker: LocationTracker,
    private val beaconScanner: BeaconScanner,
    private val geofenceManager: GeofenceManager,
    private val stepCounterListener: StepCounterListener,
    private val powerStateMonitor: PowerStateMonitor,
    private val eventBatchTransmitterScheduler: EventBatchTransmitterScheduler,
    private val trackerCheckerScheduler: TrackerCheckerScheduler,
    private val locationCheckerScheduler: LocationCheckerScheduler,
    private val batteryCheckerScheduler: BatteryCheckerScheduler,
    private val wakeUpModule: WakeUpModule,
    private val sleepModule: SleepModule,
    private val timeController: TimeController,
    private val eventDispatcher: EventDispatcher,
    private val trackerController: TrackerController
) {
    /**
     * Built once at construction; start() schedules and stop() cancels exactly these four, so
     * adding a scheduler here covers both.
     */
    private val schedulers = listOf(
        eventBatchTransmitterScheduler, trackerCheckerScheduler, locationCheckerScheduler, batteryCheckerScheduler
    )

    fun start(notification: Notification) {
        eventDispatcher.enable()
        startForegroundService(notification)
        activityTransitionTracker.start()
        connectivityMonitor.start()
        powerStateMonitor.start()
        schedulers.forEach { it.schedule() }
        // resume() stops geofencing and the step counter before starting the active sources, so
        // start() also leaves the wake-up sources off even if an earlier suspend() turned them on.
        resume()
    }

    fun startForegroundService(notification: Notification) {
        foregroundServiceLauncher.startForeground(notification)
    }

    fun resume() {
        geofenceManager.stop()
        stepCounterListener.stop()
        locationTracker.start()
        accelerationSensorListener.start()
        beaconScanner.resume()
    }

    fun suspend() {
        locationTracker.stop()
        accelerationSensorListener.stop()
        beaconScanner.pause()
        geofenceManager.start()
        stepCounterListener.start()
        // suspend() leaves the foreground, but resume() does not re-enter it; only start() or a
        // direct startForegroundService call does, so a caller returning from standby must call
        // that separately.
        foregroundServiceLauncher.stopForeground()
    }

    fun stop() {
        locationTracker.stop()
        accelerationSensorListener.stop()
        beaconScanner.pause()
        geofenceManager.stop()
        stepCounterListener.stop()
        foregroundServiceLauncher.stopForeground()
        activityTransitionTracker.stop()
        connectivityMonitor.stop()
        powerStateMonitor.stop()
        schedulers.forEach { it.cancel() }
        // Event dispatch is disabled last, after every source has stopped, mirroring start() where
        // it is enabled first.
        eventDispatcher.disable()
    }
}
