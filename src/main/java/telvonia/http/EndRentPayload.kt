package telvonia.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Payload of the request to end a booking. It describes which booking should be ended
 * and the end location of the booking. Additionally, an operating area can be provided.
 */
@Serializable
@SerialName("net.belteria.telvonia.http.EndRent.Payload")
data class EndRentPayload (
    /** Identifies the rental provider. */
    val rentalProviderId: String?,
    /** Booking identifier. */
    val rentalOrderId: Long,
    /** Identifier of the operation area. */
    val operatingAreaId: String?,
    /** Name of the operating area. */
    val operatingAreaName: String?,
    /** Booking id given by the rental provider as reference. */
    val externalRentalId: String?,
    /** End-location of the booking, as supplied by the user. */
    val userEndLocation: Location?
) {
    /**
     * Overrides the data-class toString so the text starts with "Payload" rather than the class
     * name, matching the SerialName suffix. Every field is printed, and the nullable ones show as
     * "null" when absent.
     */
    override fun toString(): String =
        "Payload(rentalProviderId=$rentalProviderId, rentalOrderId=$rentalOrderId, " +
            "operatingAreaId=$operatingAreaId, operatingAreaName=$operatingAreaName, " +
            "externalRentalId=$externalRentalId, userEndLocation=$userEndLocation)"
}
