/*
 * Serves SyncApi by forwarding event writes and page reads to the eventDao of
 * TrackerDatabaseProvider, which is the only state it holds.
 */
package app.sync

import app.database.TrackerDatabaseProvider
import app.event.EventEntity
import app.tracking.sync.SyncApi
import dispatchers.DispatcherProvider
import kotlinx.coroutines.withContext

class EventRepository(
    private val trackerDatabase: TrackerDatabaseProvider,
    private val contextProvider: DispatcherProvider
) : SyncApi {
    /**
     * withContext moves the DAO delete onto the io dispatcher instead of the caller's.
     */
    override suspend fun deleteAll(list: List<EventEntity>): Unit = withContext(
        contextProvider.io) {
        trackerDatabase.eventDao.delete(list)
    }

    override suspend fun submit(entity: EventEntity)= withContext(
        contextProvider.io
    ) {
        trackerDatabase.eventDao.insert(entity)
    }

    /**
     * This method and fetchPage use no withContext, so they run on whatever dispatcher the caller
     * is on.
     */
    override suspend fun insertAll(list: List<EventEntity>) {
        trackerDatabase.eventDao.insertAll(list)
    }

    override suspend fun fetchPage(offset: Long, limit: Int) = trackerDatabase.eventDao.getEventsBefore(
        offset,
        limit
    )
}
