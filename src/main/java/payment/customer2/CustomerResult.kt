/*
 * Holds one customer's payment state as kotlinx.serialization decodes it. Every field except
 * integratedPaymentPossible is nullable, so the payload may carry null for any of them.
 */
package payment.customer2

import net.belteria.personalization.enums.PaymentMethod
import net.belteria.personalization.enums.Status
import payment.PaymentError
import payment.data.PayMethod

import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization records this serial name rather than the Kotlin package and class name, so
 * the class can be moved or renamed without changing the wire form.
 */
@Serializable
@SerialName("net.belteria.payment.http.CustomerResult")
data class CustomerResult(
    val status: Status?,
    val statusDate: Length?,
    val balance: Double?,
    val paymentMethod: PaymentMethod?,
    val paymentMethodLabel: String?,
    val customerId: String?,
    val pairingKey: String?,
    val paymethods: List<PayMethod>?,
    val integratedPaymentPossible: Boolean,
    val error: PaymentError?,
)
