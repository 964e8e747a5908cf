/*
 * Carries a customer payment-info reply: an address, per-customer results and payment agreement
 * infos, each of which may be null. The error field overrides the one declared by HasError, so
 * callers can read it through that type.
 */
package payment.customer2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import payment.PaymentError
import ticketing.shop.CustomerInfo.PaymentAgreementInfo

@Serializable
@SerialName("net.belteria.payment.http.CustomerPaymentInfo.Response")
data class PaymentInfoResponse(
    val address: Address?,
    val allCustomerResults: List<CustomerResultItem>?,
    val paymentAgreementInfos: List<PaymentAgreementInfo>?,
    override val error: PaymentError?
): HasError
