/*
 * Holds a price split into net amount, VAT rate and amount, and gross amount, with an optional
 * currency code.
 */
package net.belteria.telvonia.data

import kotlinx.serialization.Serializable

@Serializable
data class Costs(
    val currencyCode: String? = null,
    val netPrice: Double,
    val vatRate: Int,
    val grossPrice: Double,
    val vat: Double,
)
