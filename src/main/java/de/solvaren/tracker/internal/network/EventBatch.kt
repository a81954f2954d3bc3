/*
 * Serializable batch of raw JSON events; sequentialId and timeMs serialize under the keys
 * sequential_id and time_ms.
 */
package de.solvaren.tracker.internal.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class EventBatch(
    var id: String,
    @SerialName("sequential_id") var sequentialId: Long,
    @SerialName("time_ms") var timeMs: Long,
    var events: List<JsonElement>
)
