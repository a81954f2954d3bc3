/*
 * Holds the process-wide dependency graph. initialize builds one TrackerComponent from four
 * modules, and component returns it or throws IllegalStateException if initialize has not run yet.
 * After a successful initialize, later calls return at once and keep the first component.
 */
package sdk

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkManager

import de.solvaren.tracker.internal.injections.components.TrackerComponent

import app.di.NetworkModule
import app.di.SdkComponentModule
import app.di.ServiceModule
import app.di.SystemServiceModule
import component.TrackerComponents

object TrackerSdk {

    private var initialized: Boolean = false

    private var trackerComponent: TrackerComponent? = null

    @JvmStatic
    val component: TrackerComponent
        get() {
            return trackerComponent ?: throw IllegalStateException(
                "The SDK must be initialized inside the Application's onCreate() method!"
            )
        }

    @JvmStatic
    fun initialize(application: Application) {
        if (initialized) return
        // WorkManager's start-up provider is not in the app's manifest; it is started here instead.
        if (!WorkManager.isInitialized()) WorkManager.initialize(application, Configuration.Builder().build())

        // The setter names differ from the module names: ServiceModule goes in as the app module,
        // SdkComponentModule as storage and SystemServiceModule as work.
        trackerComponent = TrackerComponents.newBuilder()
            .setAppModule(ServiceModule(application))
            .setStorageModule(SdkComponentModule())
            .setNetworkModule(NetworkModule())
            .setWorkModule(SystemServiceModule())
            .build()
        // This is set only after build() returns, so if building throws, the next initialize call
        // tries again.
        initialized = true
    }
}
