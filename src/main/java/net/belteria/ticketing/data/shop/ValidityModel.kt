/*
 * Describes validity as a required period, plus minutes and expiries that default to 0 and empty
 * when absent.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ValidityModel(
    @SerialName("Period")val period : ValidityModelPeriod,
    @SerialName("Minutes")val minutes: Int = 0,
    @SerialName("Expiry") val expiryList: List<Expiry> = listOf()
)
