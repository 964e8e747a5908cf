/*
 * Serializable payload holding a single nullable rental provider id.
 */
package telvonia.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.example.telvonia.http.Unregister.Payload")
data class UnregisterPayload(
        val rentalProviderId: String?
)
