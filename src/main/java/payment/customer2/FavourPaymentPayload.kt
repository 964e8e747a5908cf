package payment.customer2

import kotlinx.serialization.Serializable
import net.belteria.personalization.enums.PaymentMethod

/** Body of a favour-payment-method call. */
@Serializable
data class FavourPaymentPayload(
    val customerId: String,
    val paymentMethod: PaymentMethod,
    val paymentMethodId: String,
    val providerName: String,
    val userId: Long,
)
