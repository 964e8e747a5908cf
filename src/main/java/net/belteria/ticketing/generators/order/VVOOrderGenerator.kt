/*
 * Adjusts the base order generation: the order's ticket id comes from the active child product,
 * and route areas go either into the zone info or into the purchase ticket detail.
 * generateZoneInfo and generatePurchaseTicketDetail both read the areas of the first relation key
 * of the main ticket detail. With more than two areas, the zone info is empty and the detail
 * carries every area. Otherwise the zone info is an origin and destination pair. Later sources
 * override earlier ones: base zone info, then the zone product options, then the relation key's
 * areas.
 */
package net.belteria.ticketing.generators.order

import net.belteria.ticketing.OriginZoneIdProductOption
import net.belteria.ticketing.Product
import net.belteria.ticketing.TargetZoneIdProductOption
import net.belteria.ticketing.data.shop.Order
import net.belteria.ticketing.data.shop.PurchaseTicketDetail
import net.belteria.ticketing.data.shop.RouteArea
import net.belteria.ticketing.extension.searchForProductOption

class VVOOrderGenerator : OrderGenerator() {

    override fun generateOrder(product: Product): Order {
        val order = super.generateOrder(product)
        // With totalCredit at most 1, the child's efaId is used only when totalUnits is above 1,
        // otherwise null. For example, credit 1 with 3 units gives the efaId, while 1 unit or a
        // missing count gives null. With higher credit the efaId is used directly, and a null
        // activeChildProduct throws at the !! operator.
        val efaId = when {
            product.totalCredit <= 1 -> product.mainTicketDetail?.properties?.totalUnits?.takeIf {
                product.mainTicketDetail!!.properties.totalUnits!! > 1
            }?.let { product.activeChildProduct!!.efaId }
            else -> product.activeChildProduct!!.efaId
        }

        // The ticket id is replaced even when efaId is null.
        return order.copy(ticketId = efaId)
    }

    protected override fun generateZoneInfo(product: Product): OrderZoneInfo {

        val routeAreas = product.mainTicketDetail?.relationKeys?.firstOrNull()?.areas

        // More than two areas are sent as route areas of the purchase ticket detail instead
        if (routeAreas?.size ?: 0 > 2) {
            return OrderZoneInfo(emptyList())
        }

        val origin_zone = (product.searchForProductOption("OriginZoneId") as OriginZoneIdProductOption?)
        val target_zone = (product.searchForProductOption("TargetZoneId") as TargetZoneIdProductOption?)

        val orderInfo = super.generateZoneInfo(product)

        // Defaults come from the base result. With a single base area, origin and destination are
        // the same entry, and with none all four values are null.
        var originName = orderInfo.routeAreas.firstOrNull()?.name
        var originStop = orderInfo.routeAreas.firstOrNull()?.id
        var destinationName = orderInfo.routeAreas.lastOrNull()?.name
        var destinationStop = orderInfo.routeAreas.lastOrNull()?.id

        if (origin_zone != null) {
            // actualData is used only when splitting on ";" gives exactly two parts, name then
            // stop id. For example, "Center;123" gives name "Center" and stop "123", while "A;B;C"
            // or text without a semicolon keeps the defaults.
            if (origin_zone.actualData?.split(";")?.size == 2) {
                val originData = origin_zone.actualData?.split(";")
                originName = originData?.firstOrNull() ?: ""
                originStop = originData?.lastOrNull() ?: ""
            }
        }

        if (target_zone != null) {
            // Same two-part rule as the origin, applied to the destination.
            if (target_zone.actualData?.split(";")?.size == 2) {
                val targetData = target_zone.actualData?.split(";")
                destinationName = targetData?.firstOrNull() ?: ""
                destinationStop = targetData?.lastOrNull() ?: ""
            }
        }

        // Relation key areas take precedence, but only their non-empty names and ids replace the
        // current values.
        if (!routeAreas.isNullOrEmpty()) {
            val firstRouteArea = routeAreas.firstOrNull()
            // A single area sets only the origin, so the destination keeps its option or base
            // value.
            val lastRouteArea = if (routeAreas.size > 1) routeAreas.lastOrNull() else null

            firstRouteArea?.let {
                if (!firstRouteArea.name.isNullOrEmpty()) {
                    originName = firstRouteArea.name
                }

                if (!firstRouteArea.id.isNullOrEmpty()) {
                    originStop = firstRouteArea.id
                }
            }

            lastRouteArea?.let {
                if (!lastRouteArea.name.isNullOrEmpty()) {
                    destinationName = lastRouteArea.name
                }

                if (!lastRouteArea.id.isNullOrEmpty()) {
                    destinationStop = lastRouteArea.id
                }
            }
        }

        // This path always returns exactly two entries, origin first, whose ids and names may
        // still be null.
        return OrderZoneInfo(listOf(RouteArea(originStop, originName), RouteArea(destinationStop, destinationName)))
    }

    /**
     * Pairs with generateZoneInfo so that areas appear in only one place. When there are more than
     * two areas, copies of every area's id and name are set on the base detail. An empty
     * PurchaseTicketDetail is created when the base returns null. Otherwise the base detail is
     * returned unchanged.
     */
    protected override fun generatePurchaseTicketDetail(product: Product): PurchaseTicketDetail? {

        var purchaseTicketDetail = super.generatePurchaseTicketDetail(product)

        val routeAreas = product.mainTicketDetail?.relationKeys?.firstOrNull()?.areas

        if (routeAreas?.size ?: 0 > 2) {
            val optionalRouteAreas = routeAreas?.map { it -> RouteArea(id = it.id, name = it.name) }

            val mutableTicketDetail =
                purchaseTicketDetail ?: PurchaseTicketDetail()

            // The base result is mutated in place rather than copied.
            mutableTicketDetail.routeAreas = optionalRouteAreas ?: emptyList()

            purchaseTicketDetail = mutableTicketDetail

            return purchaseTicketDetail
        }

        return purchaseTicketDetail
    }
}
