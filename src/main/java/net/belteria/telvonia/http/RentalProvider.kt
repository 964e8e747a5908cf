/*
 * Models a rental provider decoded from JSON with kotlinx.serialization, where the provider holds
 * its capabilities, these hold per-operating-area capabilities, and each area may carry contact
 * details.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Decoding fails if customerType, active or capabilities is missing, as they have no defaults; a
 * missing id or name becomes null.
 */
@Serializable
data class RentalProvider(
    val rentalProviderId: String? = null,
    val rentalProviderName: String? = null,

    val customerType: Int,

    val active: Boolean,
    val capabilities: Capabilities
) {
    @Serializable
    data class Capabilities(
        val register: Boolean,
        @JsonNames("UnRegister") val unregister: Boolean,

        @JsonNames("OperationAreaCapabilities", "OperationAreaCapabilites")
        val operatingAreaCapabilities: List<OperatingAreaCapabilities> = listOf(),
    )

    /**
     * Every field has a default, so missing keys decode as false, 0 or null.
     */
    @Serializable
    data class OperatingAreaCapabilities(
        @JsonNames("OperationAreaId", "operationAreaId") val operatingAreaId: String? = null,
        val rent: Boolean = false,
        val endRent: Boolean = false,
        val pause: Boolean = false,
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
        val locationTransfer: Int = 0,
        val contact: Contact? = null,
    )

    @Serializable
    data class Contact(
        val email: String?,
        val phone: String?,
        val termsOfCondition: String?
    )
}
