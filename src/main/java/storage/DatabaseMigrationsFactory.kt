package storage

import app.tracking.settings.TrackerSettings
import dagger.internal.Factory
import dagger.internal.Provider
import sessionkey.SessionKeyStore

/** The database passphrase store the graph hands to the database (binding DatabaseMigrations). */
object DatabaseMigrationsFactory {
    @JvmStatic
    fun create(settings: Provider<TrackerSettings>) = Factory { SessionKeyStore(settings.get()) }
}
