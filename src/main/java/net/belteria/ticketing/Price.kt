/*
 * Holds a price total and currency for kotlinx serialization.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable

/**
 * Currency defaults to eur when absent.
 */
@Serializable
data class Price(
    val total: Double,
    val currency: String = "eur",
)
