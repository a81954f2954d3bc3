package de.solvaren.tracker.internal.persistence.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import eventstore.EventDao
import eventstore.EventDaoImpl
import eventstore.RawQueryDao
import eventstore.RawQueryDaoImpl
import kotlin.reflect.KClass

/** Room's generated implementation of [Database], written by hand (annotation processing is off). */
class Database_Impl : Database() {
    private val _eventDao: Lazy<EventDao> = lazy { EventDaoImpl(this) }

    private val _rawQueryDao: Lazy<RawQueryDao> = lazy { RawQueryDaoImpl(this) }

    protected override fun createOpenDelegate(): RoomOpenDelegate {
        return object : RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
            override fun createAllTables(connection: SQLiteConnection) {
                connection.execSQL(CREATE_EVENT)
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `event`")
            }

            override fun onCreate(connection: SQLiteConnection) {
            }

            override fun onOpen(connection: SQLiteConnection) {
                internalInitInvalidationTracker(connection)
            }

            override fun onPreMigrate(connection: SQLiteConnection) {
                dropFtsSyncTriggers(connection)
            }

            override fun onPostMigrate(connection: SQLiteConnection) {
            }

            override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
                val columns = mapOf(
                    "type" to TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
                    "tracked_at_ms" to TableInfo.Column("tracked_at_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
                    "payload" to TableInfo.Column("payload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
                    "id" to TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY),
                )
                val expected = TableInfo("event", columns, mutableSetOf(), mutableSetOf())
                val existing = TableInfo.read(connection, "event")
                if (expected != existing) {
                    return ValidationResult(false, "event(app.event.EventEntity).\n Expected:\n$expected\n Found:\n$existing")
                }
                return ValidationResult(true, null)
            }
        }
    }

    protected override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "event")

    public override fun clearAllTables() {
        super.performClear(false, "event")
    }

    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> = mapOf(
        EventDao::class to EventDaoImpl.getRequiredConverters(),
        RawQueryDao::class to RawQueryDaoImpl.getRequiredConverters(),
    )

    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = emptySet()

    public override fun createAutoMigrations(
        autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>
    ): List<Migration> = emptyList()

    public override fun eventDao(): EventDao = _eventDao.value

    public override fun rawQueryDao(): RawQueryDao = _rawQueryDao.value

    private companion object {
        const val IDENTITY_HASH = "3a6f1c0e5b2d4f7a9c8e1b0d2f4a6c8e"
        const val CREATE_EVENT = "CREATE TABLE IF NOT EXISTS `event` (`type` TEXT NOT NULL, `tracked_at_ms` INTEGER NOT NULL, `payload` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)"
    }
}
