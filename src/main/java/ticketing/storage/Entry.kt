/*
 * Serializable record pairing a list of order results with a timestamp encoded by
 * Iso8601DateTimeSerializer.
 */
package ticketing.storage

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.Serializable
import ticketing.shop.OrderResult

@Serializable
data class Entry(
    @Serializable(with = Iso8601DateTimeSerializer::class)
    val timestamp: Length,
    val orders: List<OrderResult>
)
