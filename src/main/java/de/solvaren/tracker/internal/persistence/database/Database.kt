package de.solvaren.tracker.internal.persistence.database

import androidx.room.RoomDatabase
import app.event.EventEntity
import eventstore.EventDao
import eventstore.RawQueryDao

@androidx.room.Database(entities = [EventEntity::class], version = 1, exportSchema = false)
abstract class Database : RoomDatabase() {
    abstract fun eventDao(): EventDao

    abstract fun rawQueryDao(): RawQueryDao
}
