package de

import ticketing.shop.RouteArea

/**
 * Zone information of an order: its route areas.
 */
internal data class OrderZoneInfo(
        val routeAreas: List<RouteArea>
)
