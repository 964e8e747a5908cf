/*
 * Describes a rental provider for decoding with kotlinx.serialization: the provider record nests a
 * Capabilities object, which lists per-area OperatingAreaCapabilities, each of which may carry a
 * Contact. Properties with defaults may be absent from the input, while customerType, active and
 * capabilities must be present.
 */
package telvonia.http

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Contains meta-data about a rental provider.
 * @param rentalProviderId Rental provider id.
 * @param rentalProviderName Rental provider name.
 * @param customerType Customer type.
 * @param active Indicates whether the rental provider's services are active.
 * @param capabilities Capabilities of the rental provider.
 */
@Serializable
data class RentalProvider(
    val rentalProviderId: String? = null,
    val rentalProviderName: String? = null,
    val customerType: Int,
    val active: Boolean,
    val capabilities: Capabilities,
) {
    /**
     * register and unregister have no defaults, so input lacking either fails to decode. JsonNames
     * lets the alternate key spellings fill the same property, and a missing area list becomes
     * empty.
     */
    @Serializable
    data class Capabilities(
        val register: Boolean,
        @JsonNames("UnRegister") val unregister: Boolean,
        @JsonNames("OperationAreaCapabilities", "OperationAreaCapabilites")
        val operatingAreaCapabilities: List<OperatingAreaCapabilities> = listOf()
    )

    /**
     * Every property has a default, so even an empty object decodes.
     */
    @Serializable
    data class OperatingAreaCapabilities(
        @JsonNames("OperationAreaId", "operationAreaId") val operatingAreaId: String? = null,
        val rent: Boolean = false,
        val endRent: Int = 0,
        val pause: Int = 0,
        @JsonNames("UnPause") val unpause: Boolean = false,
        val state: Boolean = false,
        val activeRentals: Boolean = false,
        val open: Boolean = false,
        val updateReservation: Boolean = false,
        val reservation: Boolean = false,
        val reservationDuration: Int = 0,
        val reservationVehicleMaxCount: Int = 0,
        val cancelReservation: Boolean = false,
        val updateUidCard: Boolean = false,
        val credit: Boolean = false,
        val locationTransfer: Int = 0,
        val contact: Contact? = null,
        val idVerification: List<String>? = null,
        val endRidePhoto: Boolean = false,
        val vehicleType: Int = 0,
        val pricingId: Boolean = false,
    )

    /**
     * All three values are nullable, so a key present with null is accepted.
     */
    @Serializable
    data class Contact(
        val email: String?,
        val phone: String?,
        val termsOfCondition: String?
    )
}
