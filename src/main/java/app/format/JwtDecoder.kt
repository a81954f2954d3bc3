/*
 * Reads the claims of a JWT through the JsonConverter and uses the exp claim to decide whether the
 * token needs a refresh.
 */
package app.format

import android.util.Base64
import de.solvaren.tracker.internal.identity.TokenPayload
import json.JsonConverter

/** Reads the payload of the member's tracker token (a JWT); the signature is the server's to check. */
class JwtDecoder(private val jsonConverter: JsonConverter) {

    class Token internal constructor(internal val payload: TokenPayload) {
        val userId: String get() = payload.sub
    }

    /**
     * Any failure returns null instead of throwing: a token without a dot, bad Base64, or JSON
     * that does not fit TokenPayload.
     */
    fun decode(token: String): Token? = try {
        val part = token.split(".")[1]
        val json = String(Base64.decode(part, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
        Token(jsonConverter.format.decodeFromString(TokenPayload.serializer(), json))
    } catch (e: Exception) {
        null
    }

    /** True when the token has expired (or cannot be read). */
    fun requiresRefresh(token: String): Boolean {
        val exp = decode(token)?.payload?.exp ?: return true
        // exp is in seconds and is scaled to milliseconds. With exp 100, the token counts as
        // expired once the clock reaches 100000 ms, and equality counts as expired. A missing exp
        // returns true through the elvis.
        return exp * 1000L <= System.currentTimeMillis()
    }
}
