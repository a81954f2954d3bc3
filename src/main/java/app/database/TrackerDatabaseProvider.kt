/*
 * Opens the tracker's Room database with either an SQLCipher open helper keyed by a
 * SessionKeyStore token (when encrypted is true) or the framework helper. The database is declared
 * lazy, but the DAO fields read it during construction, so creating the provider opens it at once.
 * If no token is available, the key store is cleared and the database file deleted before one more
 * attempt. The provider also offers event deletion and a VACUUM that runs only once the file
 * reaches 100 MiB.
 */
package app.database

import android.annotation.SuppressLint
import android.app.Application
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.tracking.geo.databasePath
import de.solvaren.tracker.internal.persistence.database.Database
import eventstore.EventDao
import eventstore.RawQueryDao
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory
import sessionkey.SessionKeyStore

class TrackerDatabaseProvider(
    private val application: Application,
    private val builder: RoomDatabase.Builder<Database>,
    private val secretsManager: SessionKeyStore,
    private val nativeLoader: (String) -> Unit = ::loadNativeLibrary,
    private val encrypted: Boolean
) {

    private val databaseName: String = application.databasePath()

    private val lazyDatabase: Lazy<Database> = lazy { buildDatabase() }
    private val database get() = lazyDatabase.value

    /**
     * Reading database here runs buildDatabase inside the constructor; databaseName must stay
     * declared above this line because getPassphrase reads it.
     */
    private val rawQueryDao: RawQueryDao = database.rawQueryDao()

    val eventDao: EventDao = database.eventDao()

    @SuppressLint("RestrictedApi")
    private fun buildDatabase(): Database {
        val roomBuilder = builder
            .addCallback(OnCreateCallback())

        if (encrypted) {
            nativeLoader("sqlcipher")
            // If getPassphrase still yields null after its retry, this throws
            // IllegalArgumentException and the provider cannot be constructed.
            val passphrase = requireNotNull(getPassphrase()) {
                "Encryption is enabled but DB passphrase could not be generated/decrypted."
            }
            roomBuilder.openHelperFactory(SupportOpenHelperFactory(passphrase))
        } else {
            roomBuilder.openHelperFactory(FrameworkSQLiteOpenHelperFactory())
        }

        // A schema change with no migration path drops the stored tables instead of failing the
        // open.
        return roomBuilder.fallbackToDestructiveMigration(true).build()
    }

    private fun getPassphrase(): ByteArray? {
        if (!encrypted) {
            return null
        }

        val secret = secretsManager.getToken()

        // Without a usable secret the existing encrypted database can't be opened, so start over.
        return secret ?: run {
            secretsManager.clear()
            application.deleteDatabase(databaseName)

            // This retry's result is returned as is and may still be null.
            secretsManager.getToken()
        }
    }

    private inner class OnCreateCallback : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            // Runs only when Room creates a fresh database file, and deletes each file named in
            // databaseNames.
            deleteDatabases()
        }
    }

    private fun deleteDatabases() {
        databaseNames.forEach { application.deleteDatabase(it) }
    }

    suspend fun deleteEvents() {
        database.eventDao().deleteAll()
    }

    suspend fun vacuum() {
        if (!isDatabaseLarge()) {
            return
        }

        val query = SimpleSQLiteQuery("VACUUM")
        database.rawQueryDao().executeRaw(query)
    }

    private fun isDatabaseLarge(): Boolean {
        val databaseFile = application.getDatabasePath(databaseName)

        // The threshold is 100 * 1024 * 1024 = 104,857,600 bytes; a missing file counts as small,
        // so vacuum returns without running anything.
        return databaseFile.exists() && databaseFile.length() >= 100 * 1024 * 1024
    }

    private companion object {

        val databaseNames = listOf("solvaren_tracker.db")

        fun loadNativeLibrary(libraryName: String) {
            System.loadLibrary(libraryName)
        }
    }
}
