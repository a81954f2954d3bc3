/*
 * Turns a tracker event into a stored entity, with the type name and timestamp as columns and the
 * whole event as a JSON payload.
 */
package eventmapping

import app.event.EventEntity
import json.JsonConverter
import kotlinx.serialization.encodeToString
import events2.TrackerEvent

fun TrackerEvent.toEntity(jsonConverter: JsonConverter): EventEntity {
  val json = jsonConverter.format.encodeToString(this)
  return EventEntity(
    type = type.name,
    trackedAtMs = trackedAtMs,
    payload = json
  )
}
