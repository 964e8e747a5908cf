/*
 * Serializable child product with its names, passenger and price-level data, price, ticket detail
 * and quota values. The var fields (name, price, useQuota, remainingQuota, quotaPurchaseInfo) can
 * be changed after creation, and the data-class copy builds variants.
 */
package ticketing

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import ticketing.data.TicketDetail

@Serializable
data class ChildProduct(
    val efaId: String = "",

    val description: String = "",
    @Transient val rawDescriptionMap: Map<String, String>? = null,
    var name: String = "",
    val shortDescription: String = "",
    @Transient val rawShortDescriptionMap: Map<String, String>? = null,

    val parkingPlace: String? = "",
    val passengerType: String? = "",
    val priceLevels: List<String> = listOf(),

    val priceLevelDisplay: String = "",


    var price: Price = Price(0.0),
    val ticketDetail: TicketDetail? = null,

    val areaNumber: String? = "",

    val numberOfPassenger: Int = 1,

    var useQuota: Int = 1,

    @Deprecated("Use quotaPurchaseInfo")
    var remainingQuota: Int = -1,

    var quotaPurchaseInfo: QuotaPurchaseInfo? = null,

    val customRequiredOptions: List<ProductOption>? = null,
    val customOptionalOptions: List<ProductOption>? = null,

    val jpOnly: Boolean = false
) {
}
