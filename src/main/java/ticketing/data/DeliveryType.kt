/*
 * A serializable value that pairs a delivery type name with an integer ticket type under a fixed
 * serial name. Both fields decide equality.
 */
package ticketing.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.data.DeliveryType")
class DeliveryType(
    val deliveryType: String,
    val ticketType: Int
) {

    override fun equals(other: Any?): Boolean = when {
        other == null || other !is DeliveryType -> false
        deliveryType != other.deliveryType -> false
        ticketType != other.ticketType -> false
        else -> true
    }

    override fun hashCode(): Int {
        var result: Int = deliveryType.hashCode()
        // The hash is a plain sum of the two field hashes; for an Int, the hash is the number
        // itself. Pairs with equal sums collide, but equals still tells them apart.
        result = ticketType.hashCode() + result
        return result
    }

    override fun toString(): String =
        "DeliveryType(deliveryType=$deliveryType, ticketType=$ticketType)"
}
