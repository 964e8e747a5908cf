/*
 * Request body with id, code and an optional verifier, serialized under the key code_verifier.
 */
package de.rendavia.mobileservice.tconnect.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TConnectAuthorizeRequestDto(
    val id: String,
    val code: String,
    @SerialName("code_verifier")
    val codeVerifier: String? = null,
)
