package eventstore

import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

@Dao
interface RawQueryDao {
    @RawQuery
    suspend fun executeRaw(query: SupportSQLiteQuery): Int
}
