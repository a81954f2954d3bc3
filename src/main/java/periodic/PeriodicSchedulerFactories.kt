package periodic

import androidx.work.WorkManager
import app.periodic.BatteryCheckerScheduler
import app.periodic.EventBatchTransmitterScheduler
import app.periodic.LocationCheckerScheduler
import app.periodic.TrackerCheckerScheduler
import app.tracking.settings.TrackerSettings
import dagger.internal.Factory
import dagger.internal.Provider

/** The four periodic work schedulers, each made from the settings and the WorkManager. */
object BatteryCheckerSchedulerFactory {
    @JvmStatic
    fun create(settings: Provider<TrackerSettings>, workManager: Provider<WorkManager>) =
        Factory { BatteryCheckerScheduler(settings.get(), workManager.get()) }
}

object EventBatchTransmitterSchedulerFactory {
    @JvmStatic
    fun create(settings: Provider<TrackerSettings>, workManager: Provider<WorkManager>) =
        Factory { EventBatchTransmitterScheduler(settings.get(), workManager.get()) }
}

object LocationCheckerSchedulerFactory {
    @JvmStatic
    fun create(settings: Provider<TrackerSettings>, workManager: Provider<WorkManager>) =
        Factory { LocationCheckerScheduler(settings.get(), workManager.get()) }
}

object TrackerCheckerSchedulerFactory {
    @JvmStatic
    fun create(settings: Provider<TrackerSettings>, workManager: Provider<WorkManager>) =
        Factory { TrackerCheckerScheduler(settings.get(), workManager.get()) }
}
