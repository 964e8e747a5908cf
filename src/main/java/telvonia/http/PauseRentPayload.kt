/*
 * Serializable request to pause a rental order, with an optional position encoded by
 * CoordinateSerializer.
 */
package telvonia.http

import net.belteria.common.geo.Coordinate
import net.belteria.common.geo.CoordinateSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.PauseRent.Payload")
data class PauseRentPayload (
    val rentalOrderId: Long,
    val rentalProviderId: String?,
    @Serializable(with = CoordinateSerializer::class) val coord: Coordinate?
) {
    /**
     * Prints under the short label Payload rather than the class name.
     */
    override fun toString(): String =
        "Payload(rentalOrderId=$rentalOrderId, rentalProviderId=$rentalProviderId, coord=$coord)"
}
