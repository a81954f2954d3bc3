/*
 * Holds the access token in TrackerSettings and derives request credentials from it: a Bearer
 * header value and a JSON user agent built from TrackingInfo. Replacing a token compares the user
 * ids decoded from the old and new JWTs. A change of user resets the device id, and the same user
 * with a token that requires refresh schedules the transmitter.
 */
package app.tracking.info

import app.format.JwtDecoder
import app.onetime.TransmitterScheduler
import json.JsonConverter
import app.tracking.settings.TrackerSettings
import de.solvaren.tracker.internal.identity.UserAgent
import kotlinx.serialization.encodeToString

class RequestAuthenticator(
    private val jsonConverter: JsonConverter,
    private val jwtDecoder: JwtDecoder,
    private val device: TrackingInfo,
    private val session: TrackerSettings,
    private val transmitterWorkManager: TransmitterScheduler
) {
    val accessToken: String?
        get() = session.accessToken

    fun setAccessToken(token: String?) {
        val oldAccessToken = accessToken
        // An identical token, including null to null, changes nothing.
        if (oldAccessToken == token) {
            return
        }

        // Setting the first token or clearing one skips decoding, so neither a reset nor
        // scheduling can happen.
        if (oldAccessToken.isNullOrEmpty() || token.isNullOrEmpty()) {
            session.accessToken = token
            return
        }

        // If either token does not decode to a user id, the checks below are skipped and the token
        // is just stored.
        val previousUserId = jwtDecoder.decode(oldAccessToken)?.userId
        val userId = jwtDecoder.decode(token)?.userId

        val isAuthRequired = jwtDecoder.requiresRefresh(token)

        // A different user in the new token resets the device id; the same user with a token
        // needing refresh schedules the transmitter instead.
        if (previousUserId != null && userId != null) {
            if (previousUserId != userId) {
                device.reset()
            } else if (isAuthRequired) {
                transmitterWorkManager.scheduleTransmitter()
            }
        }

        session.accessToken = token
    }

    val bearerToken: String?
        get() = accessToken?.toBearer()

    val serializeUserAgent: String
        get() = jsonConverter.format.encodeToString(buildUserAgent())

    fun buildUserAgent(): UserAgent {
        val model = device.model.sanitize()
        val first_seen = device.firstSeen
        val carrier = device.carrier
        val app_version = device.appVersion.sanitize()
        val os_version = device.osVersion.sanitize()
        val last_seen = device.lastSeen
        val locale = device.locale.sanitize()
        val session_id = device.sessionId.sanitize()
        val timezone = device.timezone.sanitize()
        // Reading deviceId may create and store a new id when none exists.
        val device_id = device.deviceId.sanitize()
        return UserAgent(
            model,
            first_seen,
            carrier,
            app_version,
            os_version,
            last_seen,
            session_id,
            locale,
            timezone,
            device_id,
        )
    }

    /**
     * Example: "Café" becomes "Caf?"; an empty string is returned as is.
     */
    private fun String.sanitize(): String {
        //Replace every non-ASCII character with '?'
        return if (isEmpty()) this else replace("[^\\p{ASCII}]".toRegex(), "?")
    }

    private fun String.toBearer(): String = "Bearer $this"
}
