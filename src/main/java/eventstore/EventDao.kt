package eventstore

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import app.event.EventEntity

/** The stored events (EventDaoImpl is Room's generated code for it). */
@Dao
interface EventDao {
    @Query("DELETE FROM event")
    suspend fun deleteAll()

    @Insert
    suspend fun insert(event: EventEntity): Long

    @Insert
    suspend fun insertAll(events: List<EventEntity>)

    @Delete
    suspend fun delete(events: List<EventEntity>): Int

    @Query("SELECT * FROM event WHERE tracked_at_ms <= ? ORDER BY tracked_at_ms ASC LIMIT ?")
    suspend fun getEventsBefore(trackedAtMs: Long, limit: Int): List<EventEntity>
}
