/*
 * Serializable product category record under a fixed serial name; every field is nullable,
 * defaulting to -1, empty text or null.
 */
package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.ProductCategory")
data class ProductCategory(
    val sort: Int? = -1,
    val tariff: String? = "",
    val tariffDisplay: String? = "",
    val description: String? = "",
    val name: String? = "",
    val infoLink: Map<String, String>? = null
)
