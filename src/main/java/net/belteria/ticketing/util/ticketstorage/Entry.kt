/*
 * Serializable snapshot of stored orders plus a timestamp written as ISO 8601 text, used by both
 * persistence classes.
 */
package net.belteria.ticketing.util.ticketstorage

import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer
import net.belteria.ticketing.data.shop.OrderResult

@Serializable
data class Entry(
    @Serializable(with = ISO8601DateTimeSerializer::class)
    val timestamp: DateTime,
    val orders: List<OrderResult>
)
