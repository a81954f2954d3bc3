/*
 * Pairs an EventBatch with its trackedFrom and trackedTo bounds for serialization.
 */
package de.solvaren.tracker.internal.network

import kotlinx.serialization.Serializable

@Serializable
data class SavedEventBatch(
    val batch: EventBatch,
    val trackedFrom: Long,
    val trackedTo: Long
)
