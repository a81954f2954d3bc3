package app.event

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Rows of the events table; an id of 0 lets Room assign the next key on insert.
 */
@Entity(tableName = "events")
data class EventEntity(
    @ColumnInfo(name = "type") var type: String,
    @ColumnInfo(name = "tracked_at") var trackedAtMs: Long,
    @ColumnInfo(name = "payload") var payload: String,
    @PrimaryKey(autoGenerate = true) var id: Long = 0
)
