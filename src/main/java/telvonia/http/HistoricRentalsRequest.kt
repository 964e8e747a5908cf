package telvonia.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Renaming this class keeps the serial name; editing the SerialName string changes what is written
 * to and expected on the wire.
 */
@Serializable
@SerialName("net.belteria.telvonia.http.HistoricRentals.Payload")
data class HistoricRentalsRequest(
    /**
     * The IDs of the rental providers.
     */
    val rentalProviderId: List<String>?,
    /**
     * Limit how many entries are returned.
     */
    val maxNumber: Int,
    val index: Int,
) {
    /**
     * Prints the nullable provider list as "null" when absent, distinguishing it from an empty
     * list.
     */
    override fun toString(): String {
        return "Payload(rentalProviderId=$rentalProviderId, maxNumber=$maxNumber, index=$index)"
    }
}
