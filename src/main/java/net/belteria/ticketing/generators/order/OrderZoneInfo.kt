/*
 * Wraps the list of route areas that an order generator returns as an order's zone info.
 */
package net.belteria.ticketing.generators.order

import net.belteria.ticketing.data.shop.RouteArea

data class OrderZoneInfo(val routeAreas: List<RouteArea>)
