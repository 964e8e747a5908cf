/*
 * Serializable reply holding one success flag; equals, hashCode and toString use only that flag.
 */
package payment.customer

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.payment.api.API.Customer.FavourPaymentMethod.Response")
public class FavourPaymentMethodResponse(
    public val success: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FavourPaymentMethodResponse) return false
        return success == other.success
    }

    override fun hashCode(): Int = success.hashCode()

    /**
     * Printed with the label Response rather than the class name.
     */
    override fun toString(): String = "Response(success=$success)"
}
