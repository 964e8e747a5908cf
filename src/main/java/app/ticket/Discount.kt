/*
 * Serializable discount with a type and an amount, read from capitalised keys.
 */
package app.ticket

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.cibo.Discount")
data class Discount(@SerialName("Type") val type: String, @SerialName("Amount") val amount: Double)
