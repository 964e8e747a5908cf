/*
 * A serializable response that pairs an optional address with a list of customer results and an
 * optional list of payment agreement infos. Its serial name fixes the type name used on the wire.
 */
package payment.customer

import payment.data.AddressData
import payment.data.CustomerResult
import ticketing.shop.CustomerInfo.PaymentAgreementInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.payment.api.API.Customer.PaymentInfo.Response")
data class PaymentInfoResponse(val address: AddressData?, val allCustomerResults: List<CustomerResult>, val paymentAgreementInfos: List<PaymentAgreementInfo>?) {
    /**
     * Lists all three fields under the short prefix Response instead of the class name.
     */
    override fun toString(): String =
        "Response(address=$address, allCustomerResults=$allCustomerResults, paymentAgreementInfos=$paymentAgreementInfos)"

    companion object
}
