/*
 * Describes a token response for kotlinx.serialization, mapping its snake_case JSON keys onto
 * Kotlin properties; expiry values are plain Int seconds.
 */
package personalization.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if any non-null field without a default is missing; the refresh, id and session
 * fields fall back to null when their keys are absent.
 */
@Serializable
@SerialName("net.belteria.personalization.api.TokenResultParameters")
data class TokenResultParameters(
    @SerialName("refresh_token") val refreshToken: String? = null,
    @SerialName("access_token") val token: String,
    @SerialName("overall_validity_in_seconds") val expiresIn: Int,
    @SerialName("valid_to_in_seconds_since_1970") val validToInSecondsSince1970: Int,
    @SerialName("token_type") val tokenType: String,
    @SerialName("scope") val scope: String,
    @SerialName("id_token") val idToken: String? = null,
    @SerialName("session_state") val sessionState: String? = null,
    @SerialName("refresh_expires_in") val refreshExpiresIn: Int? = null,
    @SerialName("refresh_valid_in_seconds_since_1970") val refreshValidInSecondsSince1970: Int? = null,
)
