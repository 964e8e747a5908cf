/*
 * Serializable product category record whose nullable, defaulted fields let decoded input omit any
 * key.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable

@Serializable
data class ProductCategory(
    val sort: Int? = -1,
    val tariff: String? = "",
    val tariffDisplay: String? = "",
    val description: String? = "",
    val name: String? = "",
)
