/*
 * Pairs a product with whether it can be purchased, serialized under a fixed name.
 */
package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.ValidationResult")
public data class ValidationResult public constructor(
    public val product: Product,
    public val isPurchasable: Boolean
)
