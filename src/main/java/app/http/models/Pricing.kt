/*
 * Carries a price breakdown that kotlinx.serialization reads from and writes to JSON, with each
 * property bound by @SerialName to a capitalized key. The fields fall into base price figures,
 * distance figures, costs paired with counts, order-window entries and discounts. Only the last
 * three properties have defaults, so input without those keys still decodes to 0, 0.0 and null.
 */
package app.http.models

import app.ticket.Discount
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.cibo.http.models.Pricing")
data class Pricing(
	@SerialName("FixPrice")
	val fixPrice: Double,

	@SerialName("DemandRate")
	val demandRate: Double,

	@SerialName("PriceLevel")
	val priceLevel: String?,

	@SerialName("Price")
	val price: Double,

	@SerialName("TravelKilometer")
	val travelKilometer: Double,

	@SerialName("Kilometer")
	val kilometer: Double,

	@SerialName("KilometerRounded")
	val kilometerRounded: Double,

	@SerialName("KilometerAccumulated")
	val kilometerAccumulated: Double,

	@SerialName("DistancePrice")
	val distancePrice: Double,

	@SerialName("PriceOrderWindow")
	val priceOrderWindow: MutableList<PriceOrderWindow>?,

	@SerialName("CostFirst")
	val costFirst: Double,

	@SerialName("NumberFirst")
	val numberFirst: Long,

	@SerialName("CostBike")
	val costBike: Double,

	@SerialName("NumberBike")
	val numberBike: Long,

	@SerialName("CostChild")
	val costChild: Double,

	@SerialName("NumberChild")
	val numberChild: Long,

	@SerialName("AdditionalPrice")
	val additionalPrice: Double,

	@SerialName("PriceCalculation")
	val priceCalculationType: Int = 0,

	@SerialName("PRFixPriceDiscount")
	val prFixPriceDiscount: Double = 0.0,

	@SerialName("Discounts")
	val discounts: List<Discount>? = null
)
