/*
 * create turns ten providers into a Dagger Factory. Each get() resolves all ten and builds a new
 * PowerStateMonitor, so nothing is constructed before the first get().
 */
package battery

import R.BatteryInfoReader
import R.PowerStateMonitor
import android.app.Application
import android.content.IntentFilter
import app.device.PowerStatus
import app.tracking.bus.EventBusWrapper
import app.tracking.settings.TrackerSettings
import app.tracking.timing.TimeController
import dagger.internal.Factory
import dagger.internal.Provider
import de.solvaren.tracker.internal.receivers.BatteryOptimizationsReceiver
import de.solvaren.tracker.internal.receivers.PowerSaveModeReceiver
import events.EventDispatcher

/** The battery and power-state tracker (binding BatterySettingsTracker): R.PowerStateMonitor. */
object BatterySettingsTrackerFactory {
    @JvmStatic
    fun create(
        application: Provider<Application>,
        settings: Provider<TrackerSettings>,
        eventBus: Provider<EventBusWrapper>,
        store: Provider<EventDispatcher>,
        powerStatus: Provider<PowerStatus>,
        powerSaveModeReceiver: Provider<PowerSaveModeReceiver>,
        batteryOptimizationsReceiver: Provider<BatteryOptimizationsReceiver>,
        batteryInfoReader: Provider<BatteryInfoReader>,
        timeController: Provider<TimeController>,
        batteryIntentFilter: Provider<IntentFilter>
    ) = Factory {
        // The arguments are positional, so their order has to follow the PowerStateMonitor
        // constructor; the Kotlin lambda converts to Factory's single get() method.
        PowerStateMonitor(
            application.get(), settings.get(), eventBus.get(), store.get(), powerStatus.get(),
            powerSaveModeReceiver.get(), batteryOptimizationsReceiver.get(), batteryInfoReader.get(),
            timeController.get(), batteryIntentFilter.get()
        )
    }
}
