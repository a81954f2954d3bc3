package periodic

import R.BatteryInfoReader
import android.app.Application
import android.content.IntentFilter
import app.database.TrackerDatabaseProvider
import app.device.TrackingAvailability
import app.network.EventTransmitter
import app.session.TrackingStateHandler
import app.sleep.SleepModule
import app.tracking.SdkSettingsUpdater
import app.tracking.events.EventBus2
import app.tracking.timing.TimeController
import com.google.android.gms.location.FusedLocationProviderClient
import de.solvaren.tracker.internal.work.periodic.BatteryCheckerWorker
import de.solvaren.tracker.internal.work.periodic.EventBatchTransmitterWorker
import de.solvaren.tracker.internal.work.periodic.LocationCheckerWorker
import de.solvaren.tracker.internal.work.periodic.TrackerCheckerWorker
import dispatchers.DispatcherProvider
import events.EventDispatcher

/** Member injection of the periodic workers' @Inject fields. */
object BatteryCheckerWorkerInjector {
    @JvmStatic fun injectApplication(w: BatteryCheckerWorker, v: Application) { w.application = v }
    @JvmStatic fun injectClock(w: BatteryCheckerWorker, v: TimeController) { w.timeController = v }
    @JvmStatic fun injectBus(w: BatteryCheckerWorker, v: EventBus2) { w.messenger = v }
    @JvmStatic fun injectInfo(w: BatteryCheckerWorker, v: BatteryInfoReader) { w.batteryInfoReader = v }
    @JvmStatic fun injectStore(w: BatteryCheckerWorker, v: EventDispatcher) { w.eventProcessor = v }
    @JvmStatic fun injectDispatcher(w: BatteryCheckerWorker, v: DispatcherProvider) { w.dispatcherProvider = v }
    @JvmStatic fun injectFilter(w: BatteryCheckerWorker, v: IntentFilter) { w.batteryIntentFilter = v }
}

object EventBatchTransmitterWorkerInjector {
    @JvmStatic fun injectApplication(w: EventBatchTransmitterWorker, v: Application) { w.application = v }
    @JvmStatic fun injectClock(w: EventBatchTransmitterWorker, v: TimeController) { w.timeController = v }
    @JvmStatic fun injectEventTransmitter(w: EventBatchTransmitterWorker, v: EventTransmitter) { w.transmitter = v }
    @JvmStatic fun injectDatabase(w: EventBatchTransmitterWorker, v: TrackerDatabaseProvider) { w.trackerDatabase = v }
    @JvmStatic fun injectBus(w: EventBatchTransmitterWorker, v: EventBus2) { w.messenger = v }
    @JvmStatic fun injectSettingsUpdater(w: EventBatchTransmitterWorker, v: SdkSettingsUpdater) { w.settingsManager = v }
}

object LocationCheckerWorkerInjector {
    @JvmStatic fun injectStore(w: LocationCheckerWorker, v: EventDispatcher) { w.eventProcessor = v }
    @JvmStatic fun injectLocationClient(w: LocationCheckerWorker, v: FusedLocationProviderClient) { w.client = v }
    @JvmStatic fun injectTrackerManager(w: LocationCheckerWorker, v: TrackingStateHandler) { w.stateController = v }
    @JvmStatic fun injectStatusManager(w: LocationCheckerWorker, v: TrackingAvailability) { w.statusManager = v }
    @JvmStatic fun injectClock(w: LocationCheckerWorker, v: TimeController) { w.timeController = v }
    @JvmStatic fun injectBus(w: LocationCheckerWorker, v: EventBus2) { w.messenger = v }
    @JvmStatic fun injectLocationRequestSource(w: LocationCheckerWorker, v: SleepModule) { w.sleepModule = v }
}

object TrackerCheckerWorkerInjector {
    @JvmStatic fun injectClock(w: TrackerCheckerWorker, v: TimeController) { w.timeController = v }
    @JvmStatic fun injectBus(w: TrackerCheckerWorker, v: EventBus2) { w.messenger = v }
    @JvmStatic fun injectStatusManager(w: TrackerCheckerWorker, v: TrackingAvailability) { w.statusManager = v }
}
