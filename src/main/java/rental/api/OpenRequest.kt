/*
 * Serializable request holding an order id, a provider id, and an optional operating area and
 * vehicle id, with a token that stays out of the serialized form. withToken yields a copy that
 * carries the token, while equals, hashCode and toString all ignore the token.
 */
package rental.api

import app.rental.data.OperatingArea
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("net.belteria.telvonia.api.API.Open.Request")
public class OpenRequest(
    public val orderId: Long,
    public val operatingArea: OperatingArea?,
    public val vehicleId: String?,
    public val providerId: String
) {
    // Not serialized; only set through withToken.
    @Transient
    public var token: String = ""
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OpenRequest) return false

        if (vehicleId != other.vehicleId) return false
        if (orderId != other.orderId) return false
        if (providerId != other.providerId) return false
        if (operatingArea != other.operatingArea) return false

        return true
    }

    /**
     * Copies all four fields in constructor order into a new instance and leaves this one
     * unchanged.
     */
    public fun withToken(token: String): OpenRequest {
        return OpenRequest(orderId, operatingArea, vehicleId, providerId).apply {
            this.token = token
        }
    }

    override fun hashCode(): Int {
        // Hashes the same four fields that equals compares, starting from vehicleId, with 0 for
        // each null nullable field, so equal requests hash alike.
        var result = vehicleId?.hashCode() ?: 0
        result = 31 * result + orderId.hashCode()
        result = 31 * result + providerId.hashCode()
        result = 31 * result + (operatingArea?.hashCode() ?: 0)
        return result
    }


    /**
     * Lists the fields in the same order that equals checks them and leaves out the token.
     */
    override fun toString(): String {
        return "Request(vehicleId=$vehicleId, orderId=$orderId, providerId=$providerId, operatingArea=$operatingArea)"
    }
}
