/*
 * Serializable cart line pairing a product with a quantity.
 */
package ticketing.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.Product

/**
 * Decoding needs id, quantity and product; the flag uses the key isUndeletable.
 */
@Serializable
@SerialName("net.belteria.ticketing.data.shop.ShoppingCartItem")
data class ShoppingCartItem(
    val id: Double,
    val groupId: String? = null,
    val quantity: Int,
    val product: Product,
    @SerialName("isUndeletable")
    val isArtificial: Boolean = false
)
