/*
 * Serializable payload pairing an optional list of rental provider ids with maxNumber and index
 * values.
 */
package telvonia.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.example.telvonia.http.ActiveRentals.Payload")
data class ActiveRentalsPayload(
    val rentalProviderId: List<String>?,
    val maxNumber: Int,
    val index: Int
)
