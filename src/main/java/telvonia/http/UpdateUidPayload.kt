package telvonia.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields are required non-null strings; decoding fails if either is missing, and the serial
 * name fixes the wire identity.
 */
@Serializable
@SerialName("net.belteria.telvonia.http.UpdateUid.Payload")
data class UpdateUidPayload(
    val rentalProviderId: String,
    val uidNumber: String,
) {
    // Printed under the short name used in the serial name.
    override fun toString(): String = "Payload(rentalProviderId=$rentalProviderId, uidNumber=$uidNumber)"
}
