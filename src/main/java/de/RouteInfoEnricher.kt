package de

import app.mapper.productSequenceBuilder
import ticketing.OriginZoneIdProductOption
import ticketing.Product
import ticketing.TargetZoneIdProductOption
import ticketing.shop.Order
import ticketing.shop.PurchaseTicketDetail
import ticketing.shop.RouteArea

/**
 * Product mapping for route fares: efa id, route areas and origin / target zones.
 */
internal class RouteInfoEnricher: ProductMapper() {

    /**
     * Complete initial mapping with the efa id of the active child product, if the product has more than one credit or unit.
     */
    override fun toProduct(product: Product): Order {

        val enriched = super.toProduct(product)

        // Same rule as the efa id mapping: set only for more than one credit or unit, and throws
        // without an active child.
        return enriched.copy(efaId = when (product.totalCredit > 1 || (product.mainTicketDetail?.properties?.totalUnits ?: 0) > 1) {
            true -> product.activeChildProduct!!.efaId
            false -> null
        })
    }

    /**
     * Complete initial restrictions with the areas of the first relation key, if it has more than two.
     */
    override fun buildRestrictions(product: Product): PurchaseTicketDetail? {

        val restrictions = super.buildRestrictions(product)

        //Origin / validity area
        val areas = product.mainTicketDetail?.relationKeys?.firstOrNull()?.areas

        // Route areas are taken only when the first relation key has more than two areas;
        // otherwise the base restrictions are returned unchanged.
        if (areas != null && areas.size > 2) {

            // Creates restrictions when the base mapping gave none, so the areas are never
            // dropped.
            return (restrictions ?: PurchaseTicketDetail()).apply { routeAreas = areas.map { RouteArea(it.id, it.name) } }
        }
        return restrictions
    }

    /**
     * Build origin and target route areas from the initial descriptions, the zone options and the areas of the first relation key.
     */
    override fun buildDescriptions(product: Product): OrderZoneInfo {

        val areas = product.mainTicketDetail?.relationKeys?.firstOrNull()?.areas

        // Must use the same more-than-two threshold as the restrictions, so areas go either to
        // restrictions or to the origin/target pair, never both.
        when (areas != null && areas.size > 2) {

            //More than two areas: no origin / target pair
            true -> return OrderZoneInfo(emptyList())
            false -> {

                val origin = product.productSequenceBuilder().firstOrNull { it is OriginZoneIdProductOption? } as OriginZoneIdProductOption?
                val target = product.productSequenceBuilder().firstOrNull { it is TargetZoneIdProductOption? } as TargetZoneIdProductOption?

                val descriptions = super.buildDescriptions(product)

                // The base descriptions are the fallback; with one route area, origin and target
                // both come from it.
                var originArea = descriptions.routeAreas.firstOrNull()?.name
                var originId = descriptions.routeAreas.firstOrNull()?.id
                var targetArea = descriptions.routeAreas.lastOrNull()?.name
                var targetId = descriptions.routeAreas.lastOrNull()?.id

                //Zone option data holds "<area>;<id>"
                if (origin != null && origin.actualData?.split(";")?.size == 2) {

                    // Data must split into exactly two parts, e.g. "Centre;12" gives area "Centre"
                    // and id "12"; other shapes keep the fallback.
                    origin.actualData?.split(";").let {
                        originArea = it?.firstOrNull() ?: ""
                        originId = it?.lastOrNull() ?: ""
                    }
                }
                if (target != null && target.actualData?.split(";")?.size == 2) {

                    target.actualData?.split(";").let {
                        targetArea = it?.firstOrNull() ?: ""
                        targetId = it?.lastOrNull() ?: ""
                    }
                }
                // Relation key areas override option data field by field, but only where the name
                // or id is non-empty.
                if (!areas.isNullOrEmpty()) {

                    val first = areas.firstOrNull()
                    // With a single area it sets only the origin, so the target keeps its earlier
                    // value.
                    val last = if (areas.size > 1) areas.lastOrNull() else null

                    first?.let {

                        if (!it.name.isNullOrEmpty()) originArea = it.name
                        if (!it.id.isNullOrEmpty()) originId = it.id
                    }
                    last?.let {

                        if (!it.name.isNullOrEmpty()) targetArea = it.name
                        if (!it.id.isNullOrEmpty()) targetId = it.id
                    }
                }

                // Always exactly two entries, origin then target, even when their values are null.
                return OrderZoneInfo(listOf(RouteArea(originId, originArea), RouteArea(targetId, targetArea)))
            }
        }
    }
}
