/*
 * Serializable purchase detail holding tariff areas as plain strings and route areas as RouteArea
 * objects.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys decode to empty lists, or to null special ticket information.
 */
@Serializable
data class PurchaseTicketDetail(
    @SerialName("TariffArea")
    var tariffAreas: List<String> = emptyList(),
    @SerialName("RouteArea")
    var routeAreas: List<RouteArea> = emptyList(),
    @SerialName("SpecialTicketInformation")
    val specialTicketInformation: SpecialTicketInformation? = null,
)
