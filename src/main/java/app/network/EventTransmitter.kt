/*
 * Sends locally stored tracking events to the server in pages and reports what happens.
 * transmitStoredEvents holds a mutex and loops. Each pass first re-sends any batch saved in a
 * file, then fetches a page from the repository, wraps it with the current session id and sequence
 * number, gzips the JSON and posts it. On success the page is deleted and both ids advance. Each
 * failure bumps a counter shared across the run, and the run stops after five failures, on an
 * empty page, or when the network is not allowed. Server responses and a missing token go through
 * dispatchMessage to the status messenger, the event bus and, for errors, the debug reporter.
 */
package app.network

import android.app.Application
import app.debug.EventReporter
import app.device.NetworkStatus
import app.event.EventEntity
import json.JsonConverter
import app.tracking.bus.EventBusMessage
import app.tracking.bus.EventBusWrapper
import app.tracking.events.EventBus2 as Messenger
import app.tracking.info.IdGenerator
import app.tracking.info.RequestAuthenticator
import events3.TransmissionEvent2 as TransmissionStatus
import app.tracking.sync.SyncApi
import app.network.ApiService as TrackerApi
import app.tracking.timing.TimeController
import de.solvaren.tracker.TransmissionEvent
import de.solvaren.tracker.internal.network.EventBatch
import de.solvaren.tracker.internal.network.SavedEventBatch
import java.io.File
import java.io.IOException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import okhttp3.RequestBody
import retrofit2.Response

class EventTransmitter(
    private val trackerApi: TrackerApi,
    private val eventsRepository: SyncApi,
    private val jsonConverter: JsonConverter,
    private val connectivityServiceManager: NetworkStatus,
    private val compressor: RequestBodyCompressor,
    private val identifier: RequestAuthenticator,
    private val idGenerator: IdGenerator,
    private val eventBus: EventBusWrapper,
    private val timeController: TimeController,
    private val application: Application,
    private val messenger: Messenger,
    private val debugger: EventReporter
) {
    /**
     * Serializes whole transmission runs so two callers never interleave pages or share
     * failedAttempts and wifiOnly; only transmitStoredEvents takes it.
     */
    private val transmissionMutex = Mutex()
    /**
     * Per-run failure count, reset at the start of each run and compared with 5 by hasRetriesLeft.
     */
    private var failedAttempts = 0
    private var wifiOnly = false
    /**
     * Checked before each pass: with wifiOnly true while connected over cellular this gives false
     * and the loop sends nothing.
     */
    private val isNetworkAllowed: Boolean
        get() = connectivityServiceManager.isConnected() && (!wifiOnly || connectivityServiceManager.isOnWifi())
    /**
     * Built fresh on each access, in the app's private files directory; whether it exists decides
     * if resendFailedBatch runs.
     */
    private val failedBatchFile: File
        get() = File(application.filesDir, "failed_batch.json")

    suspend fun transmitStoredEvents(minSeq: Long, wifiOnly: Boolean, limit: Int = 20000) {
        transmissionMutex.withLock {
            // A failed check throws out of withLock, which still releases the mutex.
            check(limit > 0) { "Invalid batch size: $limit" }
            // Rejects null or blank tokens up front, so the run ends after a 401 error event
            // without counting any attempt.
            if (isUserTokenMissing) {
                reportMissingToken()
                return
            }
            failedAttempts = 0
            this.wifiOnly = wifiOnly
            // Keeps sending pages until the repository is empty, the network is not allowed or too many attempts failed.
            while (hasRetriesLeft && isNetworkAllowed) {
                try {
                    // A saved batch is sent before any new page; if that send throws, the page
                    // fetch is skipped for this pass and the attempt is counted.
                    if (failedBatchFile.exists()) {
                        resendFailedBatch()
                    }
                    val events = eventsRepository.fetchPage(minSeq, limit)
                    if (events.isEmpty()) break
                    transmitEvents(events, minSeq)
                } catch (e: Exception) {
                    failedAttempts++
                }
            }
        }
    }

    /**
     * Stops the next run from re-sending a saved batch; does nothing when no file exists.
     */
    fun deleteFailedBatch() {
        if (failedBatchFile.exists()) {
            failedBatchFile.delete()
        }
    }

    private suspend fun transmitEvents(events: List<EventEntity>, minSeq: Long) {
        val batch = buildBatch(events, minSeq)
        // The caller breaks on an empty page, so first and last both exist; the span is taken from
        // the page in the order it was fetched.
        val from = events.first().trackedAtMs
        val to = events.last().trackedAtMs
        try {
            transmitBatch(batch, from, to)
            // Deleting only after transmitBatch returns means a failed post leaves the page in
            // place for the next pass.
            eventsRepository.deleteAll(events)
        } catch (exception: Exception) {
            // The events stay in the repository, so the next pass fetches and sends them again; a
            // saved copy of the batch would be sent beside them.
            // Throwing makes transmitStoredEvents count a failed attempt.
            error("Failed to transmit Events")
        }
    }

    private val isUserTokenMissing: Boolean
        get() = identifier.bearerToken.isNullOrBlank()

    /**
     * Allows five failed passes: counts 0 to 4 continue, and the fifth failure ends the run.
     */
    private val hasRetriesLeft: Boolean
        get() = failedAttempts < 5

    private fun reportMissingToken() {
        val timestamp = timeController.currentTimeMs()
        val event = TransmissionEvent.Error(
            timestamp = timestamp,
            errorCode = 401,
            errorMessage = "Data transmission error: user token is null"
        )
        dispatchMessage(event)
    }

    private suspend fun transmitBatch(
        batch: EventBatch,
        fromTs: Long,
        toTs: Long
    ) {
        val userAgent = identifier.serializeUserAgent
        val bearerToken = identifier.bearerToken
        // Only null is handled here; blank tokens were already turned away at the start of
        // transmitStoredEvents.
        if (bearerToken == null) {
            reportDebug("error_code: 401, error_message: Data transmission error: user token is null")
            error("Null User Token!")
        }
        postBatch(bearerToken = bearerToken, userAgent = userAgent, batch = batch, fromTs = fromTs, toTs = toTs)
        // The ids advance only after a successful post, so a page that failed is rebuilt by
        // buildBatch with the same session id and sequence number.
        idGenerator.newSessionId()
        idGenerator.nextSequenceNumber()
    }

    private suspend fun resendFailedBatch() {
        val content = failedBatchFile.readText()
        val saved = try {
            // kotlinx.serialization errors are IllegalArgumentException subclasses, so unreadable
            // content deletes the file instead of blocking every later pass; I/O errors from
            // readText propagate and count as a failed attempt.
            jsonConverter.format.decodeFromString<SavedEventBatch>(content)
        } catch (e: IllegalArgumentException) {
            reportDebug("Failed to read saved batch: ${e.message}")
            failedBatchFile.delete()
            return
        }
        transmitBatch(saved.batch, saved.trackedFrom, saved.trackedTo)
        // Reached only when the send succeeded; a failed send throws first and leaves the file for
        // the next pass.
        failedBatchFile.delete()
    }

    private suspend fun postBatch(
        bearerToken: String,
        userAgent: String,
        batch: EventBatch,
        fromTs: Long,
        toTs: Long
    ) {
        try {
            val body = batch.toRequestBody()
            val response = trackerApi.postEvents(bearerToken, userAgent, body)
            // Any 2xx code counts as success and returns without throwing.
            if (response.isSuccessful) {
                reportSuccess(response, fromTs, toTs)
                return
            }
            // A non-2xx response dispatches an error event with the server code and body before
            // the failure is raised.
            reportFailedResponse(response)
            val message =
                "Event batch transmission unsuccessful. Response code: ${response.code()}"
            reportDebug(message)
            error(message)
        } catch (exception: Exception) {
            val message = "Event batch transmission exception: java.net.SocketTimeoutException"
            reportDebug(message)
            error(message)
        }
    }

    private fun reportSuccess(
        response: Response<*>,
        fromTs: Long,
        toTs: Long
    ) {
        // Uses the time OkHttp received the response rather than the device clock from
        // timeController.
        val timestamp = response.raw().receivedResponseAtMillis
        val event = TransmissionEvent.Success(timestamp, fromTs, toTs)
        dispatchMessage(event)
    }

    private fun reportFailedResponse(response: Response<*>) {
        val timestamp = response.raw().receivedResponseAtMillis
        val code = response.code()
        val body = readErrorBody(response)
        val event = TransmissionEvent.Error(
            timestamp = timestamp,
            errorCode = code,
            errorMessage = body
        )
        dispatchMessage(event)
    }

    private fun dispatchMessage(event: TransmissionEvent) {
        // Order: the compact status goes out first, then debug text for errors, then the full
        // event on the bus.
        emitStatus(event.timestamp, event.isSuccess)
        if (event is TransmissionEvent.Error) {
            reportDebug(buildDebugPayload(event))
        }
        eventBus.post(EventBusMessage(event))
    }

    private fun emitStatus(timestamp: Long, success: Boolean) {
        val event = TransmissionStatus(timestamp, success)
        messenger.publish(event)
    }

    private fun readErrorBody(response: Response<*>): String {
        // A missing or unreadable body gives an empty message instead of failing the report;
        // string() consumes the body, so it is read only here.
        val errorBody = response.errorBody() ?: return ""
        return try {
            errorBody.string()
        } catch (e: IOException) {
            ""
        }
    }

    private fun EventBatch.toRequestBody(): RequestBody {
        val json = jsonConverter.format.encodeToString(this)
        // Encodes to JSON and then gzips it through the compressor, so the request body is
        // compressed JSON.
        return compressor.createGzipRequestBody(json)
    }

    /**
     * Reads, but does not advance, the current session id and sequence number; minSeq is passed
     * through unchanged.
     */
    private fun buildBatch(events: List<EventEntity>, minSeq: Long) =
        EventBatch(
            idGenerator.getSessionId(),
            idGenerator.getSequenceNumber(),
            minSeq,
            events.map(::toEventDto),
        )

    /**
     * Each stored payload string is parsed back through jsonConverter to form one batch entry.
     */
    private fun toEventDto(entity: EventEntity) = jsonConverter.parsePayload(entity.payload)

    private fun buildDebugPayload(event: TransmissionEvent.Error): String =
        "error_code: ${event.errorCode}, error_message: ${event.errorMessage}"

    /**
     * All debug text from this class is filed under the TRANSMISSION topic.
     */
    private fun reportDebug(message: String) {
        debugger.report(EventReporter.Topic.TRANSMISSION, message)
    }
}
