/*
 * Serializable request body for the Credit call, naming one rental provider.
 */
package telvonia.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.Credit.Payload")
data class CreditPayload(val rentalProviderId: String)
