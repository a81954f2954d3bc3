/*
 * Drops tracker events unless enable() has run, since the flag starts false. A single event is
 * published on the bus, then submitted through the sync API. A batch skips the bus and goes to
 * insertAll. Entities are built on the caller's thread, and only the storage call is launched.
 */
package events

import dispatchers.DispatcherProvider
import eventmapping.toEntity
import json.JsonConverter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.tracking.events.EventBus2 as EventBus
import app.tracking.sync.SyncApi
import events2.TrackerEvent

class EventDispatcher(
  private val eventRepository: SyncApi,
  private val jsonConverter: JsonConverter,
  private val messenger: EventBus,
  contextProvider: DispatcherProvider
) {
  // Events are dropped until tracking is enabled.
  private var enabled = false

  /**
   * SupervisorJob keeps one failed launch from cancelling the scope, and the empty handler
   * discards that failure.
   */
  private val scope = CoroutineScope(
    SupervisorJob() + contextProvider.main + CoroutineExceptionHandler { _, _ -> }
  )

  fun disable() {
    enabled = false
  }

  fun enable() {
    enabled = true
  }

  fun dispatch(event: TrackerEvent) {
    if (!enabled) return

    messenger.publish(event)
    val entity = event.toEntity(jsonConverter)
    scope.launch {
      eventRepository.submit(entity)
    }
  }

  fun dispatchAll(events: List<TrackerEvent>) {
    if (!enabled || events.isEmpty()) return

    val entities = events.map { it.toEntity(jsonConverter) }
    scope.launch {
      eventRepository.insertAll(entities)
    }
  }
}
