/*
 * A serializable value that pairs a product id with a tariff under a fixed serial name. Equality
 * and hashing use both fields, so instances with the same pair work as the same map key or set
 * entry.
 */
package ticketing.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.data.BasicProductInfo")
class BasicProductInfo(
    val productId: String,
    val tariff: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BasicProductInfo) return false
        if (productId != other.productId) return false
        if (tariff != other.tariff) return false
        return true
    }

    override fun hashCode(): Int {
        // The productId hash is weighted by 31 before the tariff hash is added, so swapped values
        // usually hash differently.
        var result = productId.hashCode()
        result = 31 * result + tariff.hashCode()
        return result
    }

    override fun toString(): String = "BasicProductInfo(productId=$productId, tariff=$tariff)"
}
