/*
 * Carries an authorization request: an id and a code, plus an optional verifier defaulting to
 * null.
 */
package tconnect.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.tconnect.dto.TConnectAuthorizeRequestDto")
data class TConnectAuthorizeRequestDto(
    val id: String,
    val code: String,
    @SerialName("code_verifier")
    val codeVerifier: String? = null,
)
