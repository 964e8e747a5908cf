package payment.customer2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import payment.PaymentError

/** A backend reply that carries nothing but its error (null when the call succeeded). */
@Serializable
@SerialName("net.belteria.payment.http.PaymentResponse")
data class PaymentResponse(
    override val error: PaymentError? = null
) : HasError
