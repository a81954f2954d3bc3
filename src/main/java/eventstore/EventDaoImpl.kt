/*
 * Persists rows in the SQLite table event through Room: single and batch inserts, deletion by id
 * or of every row, and a time-bounded read of the oldest rows. Each write runs through
 * performSuspending as a read-write transaction, and the read runs read-only inside a transaction.
 * Two adapters hold the insert and delete SQL and bind entity fields to its placeholders, so the
 * bind indexes must follow the SQL column order.
 */
package eventstore

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.event.EventEntity
import kotlin.reflect.KClass

class EventDaoImpl(
  private val __db: RoomDatabase,
) : EventDao {
  private val __insertAdapterOfEventEntity: EntityInsertAdapter<EventEntity> = object :
      EntityInsertAdapter<EventEntity>() {
    // nullif turns an id of 0 into NULL, so a new entity with id 0 lets the database choose its
    // id. OR ABORT makes a constraint violation throw.
    protected override fun createQuery(): String =
        "INSERT OR ABORT INTO `event` (`type`,`tracked_at_ms`,`payload`,`id`) VALUES (?,?,?,nullif(?, 0))"

    protected override fun bind(statement: SQLiteStatement, entity: EventEntity) {
      statement.bindText(1, entity.type)
      statement.bindLong(2, entity.trackedAtMs)
      statement.bindText(3, entity.payload)
      statement.bindLong(4, entity.id)
    }
  }

  private val __deleteAdapterOfEventEntity: EntityDeleteOrUpdateAdapter<EventEntity> = object :
      EntityDeleteOrUpdateAdapter<EventEntity>() {
    protected override fun createQuery(): String = "DELETE FROM `event` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: EventEntity) {
      statement.bindLong(1, entity.id)
    }
  }

  /**
   * With no WHERE clause, the single step removes every row in the table.
   */
  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection
      ->
    val _sql: String = "DELETE FROM event"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Returns the row id of the inserted row, including an id chosen by the database when 0 was
   * passed.
   */
  public override suspend fun insert(event: EventEntity): Long = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfEventEntity.insertAndReturnId(_connection, event)
  }

  /**
   * All rows go in one transaction, so an exception on any row rolls back the whole batch.
   */
  public override suspend fun insertAll(events: List<EventEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfEventEntity.insert(_connection, events)
  }

  /**
   * Returns the total number of rows removed. For example, three entities where one id is no
   * longer stored gives 2.
   */
  public override suspend fun delete(events: List<EventEntity>): Int = performSuspending(__db,
      false, true) { _connection ->
    val _result: Int = __deleteAdapterOfEventEntity.handleMultiple(_connection, events)
    _result
  }

  public override suspend fun getEventsBefore(trackedAtMs: Long, limit: Int): List<EventEntity> {
    // The bound is inclusive and the results are oldest first. With rows at 900, 950 and 1000,
    // trackedAtMs 1000 and limit 2 return 900 and 950.
    val _sql: String =
        "SELECT * FROM event WHERE tracked_at_ms <= ? ORDER BY tracked_at_ms ASC LIMIT ?"
    return performSuspending(__db, true, true) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, trackedAtMs)
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        // Column positions are looked up once, before the loop, and a missing column throws.
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTrackedAtMs: Int = getColumnIndexOrThrow(_stmt, "tracked_at_ms")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: MutableList<EventEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EventEntity
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpTrackedAtMs: Long
          _tmpTrackedAtMs = _stmt.getLong(_columnIndexOfTrackedAtMs)
          val _tmpPayload: String
          _tmpPayload = _stmt.getText(_columnIndexOfPayload)
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          _item = EventEntity(_tmpType,_tmpTrackedAtMs,_tmpPayload,_tmpId)
          _result.add(_item)
        }
        _result
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
