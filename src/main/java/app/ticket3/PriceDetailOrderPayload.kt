/*
 * Serializable PriceDetailOrder request body carrying one required string id under key Id;
 * toString prints it as Payload.
 */
package app.ticket3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.http.model.shop.PriceDetailOrder.Payload")
data class PriceDetailOrderPayload(
        @SerialName("Id")
        val id: String,
) {
    override fun toString(): String = "Payload(id=$id)"

    companion object {
    }
}
