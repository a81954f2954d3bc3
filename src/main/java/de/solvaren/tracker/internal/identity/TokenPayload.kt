/*
 * Holds a token's claims for kotlinx.serialization decoding; sub and iss are required, while exp,
 * aud and iat default to null when absent.
 */
package de.solvaren.tracker.internal.identity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit serial name replaces the default package-qualified name.
 */
@Serializable
@SerialName("TokenPayload")
internal data class TokenPayload(
    @SerialName("sub") val sub: String,
    @SerialName("iss") val iss: String,
    @SerialName("exp") val exp: Int? = null,
    @SerialName("aud") val aud: String? = null,
    @SerialName("iat") val iat: Int? = null
)
