/*
 * Pairs a ValidityModelExpiry with a minute count; on decode WeekDay is required, while a missing
 * ExpiryMinutes becomes 0.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Expiry(
    @SerialName("WeekDay")
    val weekDay: ValidityModelExpiry,
    @SerialName("ExpiryMinutes")
    val expiryMinutes: Int = 0,
)
