/*
 * Serializable reply holding a single success flag; equals, hashCode and toString are all based
 * only on that flag.
 */
package payment.customer

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.payment.api.API.Customer.DeletePaymethodId.Response")
public class DeletePaymethodIdResponse(
    public val success: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeletePaymethodIdResponse) return false
        return success == other.success
    }

    override fun hashCode(): Int = success.hashCode()

    /**
     * Printed as Response(success=...), without the class name.
     */
    override fun toString(): String = "Response(success=$success)"
}
