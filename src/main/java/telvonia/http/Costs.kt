/*
 * Serializable price breakdown in which only currency may be omitted, defaulting to null.
 */
package telvonia.http

import kotlinx.serialization.Serializable

@Serializable
data class Costs(
    val currency: String? = null,
    val netPrice: Double,
    val vatRate: Int,
    val grossPrice: Double,
    val vat: Double
)
