/*
 * Kotlin suspend-style data contract for EventEntity records: pages fetched by an id cursor and a
 * page size, single submission returning a Long, and bulk insert and delete.
 */
package app.tracking.sync;

import app.event.EventEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface SyncApi {
    Object fetchPage(long afterId, int pageSize, Continuation<? super List<EventEntity>> continuation);

    Object submit(EventEntity event, Continuation<? super Long> continuation);

    Object insertAll(List<? extends EventEntity> entities, Continuation<? super Unit> continuation);

    Object deleteAll(List<? extends EventEntity> entities, Continuation<? super Unit> continuation);
}
