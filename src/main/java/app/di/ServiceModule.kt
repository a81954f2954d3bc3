/*
 * Supplies app-wide services: WorkManager, a Room builder for the database at databasePath, an
 * encrypted tracker database, an EventBus, sync and storage objects, a TimeController and device
 * information. Most methods build a new object on each call, so the caller decides whether one
 * instance is shared. The Application given to the constructor is used only by provideApplication
 * and createTrackerSettings; the other methods take it as a parameter.
 */
package app.di

import android.app.Application
import android.content.pm.PackageManager

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.work.WorkManager

import de.solvaren.tracker.internal.persistence.database.Database
import de.solvaren.tracker.internal.receivers.BatteryOptimizationsReceiver
import de.solvaren.tracker.internal.receivers.LocationServiceReceiver
import de.solvaren.tracker.internal.receivers.PowerSaveModeReceiver

import org.greenrobot.eventbus.EventBus

import app.exitinfo.SdkVersionChecker as BuildManager
import app.timing.ClockSource
import app.sync.EventRepository as DeviceRepositoryImpl
import app.tracking.geo.databasePath
import dispatchers.DispatcherProvider
import app.tracking.info.DeviceInfoProvider
import app.tracking.info.IdGenerator
import app.tracking.info.TrackingInfo
import json.JsonConverter
import app.database.TrackerDatabaseProvider as TrackerDatabase
import app.storage.DefaultSyncMode
import app.storage.LocalStore
import app.storage.SyncPolicy
import app.tracking.sync.SyncApi as DeviceRepository
import app.tracking.settings.TrackerSettings as TrackerSession
import sessionkey.SessionKeyStore
import app.prefs.TrackerSettingsImpl as TrackingSession
import app.tracking.timing.TimeController

class ServiceModule constructor(private val application: Application) {

    fun provideApplication(): Application {
        return application
    }

    fun provideWorkManager(application: Application): WorkManager {
        return WorkManager.getInstance(application)
    }

    /**
     * The builder is returned without build() being called, so more configuration and the actual
     * build are left to whoever receives it, here the TrackerDatabase made in
     * createTrackerDatabase.
     */
    fun createDatabaseBuilder(application: Application): RoomDatabase.Builder<Database> {
        return Room.databaseBuilder(
            application,
            Database::class.java,
            application.databasePath(),
        )
    }

    fun createTrackerDatabase(
        application: Application,
        builder: RoomDatabase.Builder<Database>,
        secretsManager: SessionKeyStore
    ): TrackerDatabase {
        // Encryption is always switched on here, using keys from the SessionKeyStore passed in.
        return TrackerDatabase(
            application,
            builder,
            secretsManager,
            encrypted = true
        )
    }

    fun provideEventBus(): EventBus {
        // This makes a new bus rather than using EventBus.getDefault(), so subscribers get only
        // events posted on this same instance. Exceptions thrown by subscribers and events that no
        // one subscribes to are not logged.
        return EventBus.builder().logSubscriberExceptions(false).logNoSubscriberMessages(false).build()
    }

    fun createSyncApi(
        trackerDatabase: TrackerDatabase,
        contextProvider: DispatcherProvider
    ): DeviceRepository {
        // The implementation is returned under its interface type, so callers depend only on
        // DeviceRepository.
        return DeviceRepositoryImpl(trackerDatabase, contextProvider)
    }

    fun createJsonConverter(): JsonConverter {
        return JsonConverter()
    }

    fun createBatteryOptimizationsReceiver(): BatteryOptimizationsReceiver {
        return BatteryOptimizationsReceiver()
    }

    fun createLocationServiceReceiver(): LocationServiceReceiver {
        return LocationServiceReceiver()
    }

    fun createPowerSaveModeReceiver(): PowerSaveModeReceiver {
        return PowerSaveModeReceiver()
    }

    fun createLocalStore(
        application: Application
    ): LocalStore {
        return LocalStore(application)
    }

    fun createSyncPolicy(): SyncPolicy {
        return SyncPolicy(
            DefaultSyncMode,
        )
    }

    fun createTimeController(): TimeController {
        // Each TimeController gets its clock from ClockSource.getInstance() instead of taking one
        // as a parameter.
        return TimeController(ClockSource.getInstance())
    }

    fun createTrackingInfo(
        application: Application,
        packageManager: PackageManager,
        buildManager: BuildManager,
        session: TrackerSession,
        idGenerator: IdGenerator
    ): TrackingInfo {
        // DeviceInfoProvider is returned as a TrackingInfo, and the id generator and settings it
        // needs come from the caller.
        return DeviceInfoProvider(
            application,
            packageManager,
            buildManager,
            session,
            idGenerator
        )
    }

    fun createTrackerSettings(): TrackerSession {
        // Uses the Application held by the module, not a parameter, so the settings are always
        // bound to the one given at construction.
        return TrackingSession(application)
    }

}
