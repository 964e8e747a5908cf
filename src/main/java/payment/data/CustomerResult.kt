package payment.data

import net.belteria.personalization.enums.PaymentMethod
import net.belteria.personalization.enums.Status

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import payment.PaymentError

/**
 * Customer result data class. Result from different customer calls.
 *
 * @param status            The current status
 * @param statusDate        The date of the status
 * @param balance           The balance
 * @param paymentMethod     The payment method of the customer
 * @param paymentMethodLabel The label of the payment method
 * @param customerId        The technical customerId
 * @param pairingKey        The pairing key
 * @param paymethods        The payment methods the customer has been registered for
 * @param integratedPaymentPossible True if integrated payments are possible
 * @param error             The error of the call, if any
 */
@Serializable
@SerialName("net.belteria.payment.data.CustomerResult")
data class CustomerResult(
		val status: Status?,
		@Serializable(with = Iso8601DateTimeSerializer::class)
		val statusDate: Length?,
		val balance: Double?,
		val paymentMethod: PaymentMethod?,
		val paymentMethodLabel: String?,
		val customerId: String?,
		val pairingKey: String?,
		val paymethods: List<PayMethod>?,
		val integratedPaymentPossible: Boolean,
		val error: PaymentError?)
