/*
 * Serializable price record holding net, gross and VAT amounts plus an integer VAT rate.
 */
package app.rental.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.data.Costs")
data class Costs(
    val currency: String? = null,
    val netPrice: Double,
    val vatRate: Int,
    val grossPrice: Double,
    val vat: Double
)
