package ticketing.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents an instance of a [ProductInstance] with associated pricing and identification information.
 *
 * @property priceLevel Optional pricing level for the product instance.
 * @property areaNumber Optional region or area number associated with the product.
 * @property id Optional unique identifier for the product instance.
 * @property name Optional name or title of the product instance.
 * @property price Pricing information.
 */
@Serializable
data class ProductInstance(
    @SerialName("pricelevel")
    val priceLevel: String?,
    val areaNumber: String?,
    val id: String?,
    val name: String?,
    val price: Double? = null,
)
