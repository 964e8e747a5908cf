/*
 * Holds one check-out as a serializable record; destination and check-out time may be null.
 */
package app.ticket

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Discounts default to an empty list, so input without them still decodes.
 */
@Serializable
@SerialName("net.belteria.cibo.CheckOutData")
data class CheckOutData(
    val isForcedCheckOut: Boolean,
    val tripId: String,
    val ticketOrderId: Long,
    val origin: Stop,
    val destination: Stop?,
    val checkInTime: String,
    val checkOutTime: String?,
    val price: Double,
    val priceCap: Double,
    val refund: Double,
    val discounts: List<Discount> = emptyList(),
)
