/*
 * Serializable data holder with non-null customer, payment method, paymethod, provider and user
 * fields. withToken returns a copy carrying a token that is neither serialized nor part of equals,
 * hashCode or toString, so a copy with a token equals its source.
 */
package payment.customer

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import net.belteria.personalization.enums.PaymentMethod

@Serializable
@SerialName("net.belteria.payment.api.API.Customer.FavourPaymentMethod.Request")
public class FavourPaymentMethodRequest(
    public val customerId: String,
    public val paymentMethod: PaymentMethod,
    public val paymethodId: String,
    public val providerName: String,
    public val userId: Long,
) {

    // Not part of the serialized form; only set through withToken.
    @Transient
    public var token: String = ""
        /**
         * Private setter; withToken assigns the token on the new copy inside also, leaving the
         * receiver unchanged.
         */
        private set

    /**
     * Returns a new object of [FavourPaymentMethodRequest] with the
     * provided token.
     */
    public fun withToken(token: String): FavourPaymentMethodRequest = FavourPaymentMethodRequest(
        customerId,
        paymentMethod,
        paymethodId,
        providerName,
        userId,
    ).also { it.token = token }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FavourPaymentMethodRequest) return false
        // paymentMethod is compared by reference with ===, while the other fields use ==.
        return customerId == other.customerId &&
            paymentMethod === other.paymentMethod &&
            paymethodId == other.paymethodId &&
            providerName == other.providerName &&
            userId == other.userId
    }

    /**
     * All fields are non-null, so no 0 fallback is needed; the values fold left to right,
     * multiplying by 31 before each addition.
     */
    override fun hashCode(): Int = (((
        customerId.hashCode() * 31 +
            paymentMethod.hashCode()) * 31 +
            paymethodId.hashCode()) * 31 +
            providerName.hashCode()) * 31 +
        userId.hashCode()

    override fun toString(): String =
        "Request(customerId=$customerId, paymentMethod=$paymentMethod, paymethodId=$paymethodId, " +
            "providerName=$providerName, userId=$userId)"
}
