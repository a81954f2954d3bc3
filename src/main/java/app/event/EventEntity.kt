package app.event

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Rows of the event table; an id of 0 lets Room assign the next key on insert.
 */
@Entity(tableName = "event")
data class EventEntity(
    @ColumnInfo(name = "type") var type: String,
    @ColumnInfo(name = "tracked_at_ms") var trackedAtMs: Long,
    @ColumnInfo(name = "payload") var payload: String,
    @PrimaryKey(autoGenerate = true) var id: Long = 0
)
