/*
 * Serializable pair of a product id and its tariff, both required strings.
 */
package net.belteria.ticketing.data

import kotlinx.serialization.Serializable

@Serializable
data class BasicProductInfo(val productId: String, val tariff: String)
