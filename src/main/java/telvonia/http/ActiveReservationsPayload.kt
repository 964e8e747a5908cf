package telvonia.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name fixes the wire identity; maxNumber and index have no defaults and are required,
 * while rentalProviderId may be null.
 */
@Serializable
@SerialName("net.belteria.telvonia.http.ActiveReservations.Payload")
data class ActiveReservationsPayload(
    val rentalProviderId: List<String>?,
    val maxNumber: Int,
    val index: Int,
) {
    // Printed under the short name used in the serial name.
    override fun toString(): String =
        "Payload(rentalProviderId=$rentalProviderId, maxNumber=$maxNumber, index=$index)"
}
