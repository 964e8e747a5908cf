/*
 * Serializable token with its expiry; both fields are required when decoding.
 */
package app.ticket

import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.cibo.Token")
data class SessionToken(
    val token: String,
    val expiresOn: Length
)
