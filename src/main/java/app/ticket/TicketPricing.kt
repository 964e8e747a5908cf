/*
 * Serializable price breakdown for a ticket, holding base, demand and distance figures,
 * per-category costs and counts, and order windows.
 */
package app.ticket

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the last two properties have defaults, so input that lacks them decodes to 0; every other
 * property must be present, even the nullable priceLevel.
 */
@Serializable
@SerialName("net.belteria.cibo.TicketPricing")
data class TicketPricing(
    val fixPrice: Double,
    val demandRate: Double,
    val priceLevel: String?,
    val price: Double,
    val travelKilometer: Double,
    val kilometer: Double,
    val kilometerRounded: Double,
    val kilometerAccumulated: Double,
    val distancePrice: Double,
    val priceOrderWindow: List<TicketPriceOrderWindow>,
    val costFirst: Double,
    val numberFirst: Long,
    val costBike: Double,
    val numberBike: Long,
    val costChild: Double,
    val numberChild: Long,
    val additionalPrice: Double,
    val priceCalculationType: Int = 0,
    val prFixPriceDiscount: Double = 0.0,
)
