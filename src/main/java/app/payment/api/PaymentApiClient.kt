package app.payment.api

import app.device.AppInfo
import app.logging.TaggedLogger
import payment.PaymentError
import payment.customer.ConfirmProviderRequest
import payment.customer.ConfirmProviderResponse
import payment.customer.DeletePaymethodIdRequest
import payment.customer.DeletePaymethodIdResponse
import payment.customer.FavourPaymentMethodRequest
import payment.customer.FavourPaymentMethodResponse
import payment.customer.PaymentApi
import payment.customer.PaymentInfoRequest
import payment.customer.PaymentInfoResponse
import payment.customer.ReactivateProviderRequest
import payment.customer.ReactivateProviderResponse
import payment.customer.TokenizeRequest
import payment.customer.TokenizeResponse
import payment.customer.UpdateProviderRequest
import payment.toResult

/**
 * The payment backend's customer calls. The tree holds their request/response types, the payload
 * mappers and the Ktor client setup, but no endpoint path of any of these calls, so the backend
 * can't be reached: like a billing service that can't be had, every call answers "not available"
 * as a failed Result with a PaymentError, and nothing is sent out.
 */
class PaymentApiClient(private val baseUrl: String, appInfo: AppInfo) : PaymentApi {
    /** The client's log, which BackendLogger feeds. */
    val mapper = TaggedLogger("PaymentApiClient")

    private fun notAvailable(method: String): Result<Nothing> {
        mapper.error { "$method: payment backend at $baseUrl not available" }
        return toResult(PaymentError.internalError.withMessage("Payment backend not available"))
    }

    override suspend fun reactivateProvider(params: ReactivateProviderRequest): Result<ReactivateProviderResponse> =
        notAvailable("reactivateProvider")

    override suspend fun customerTokenize(params: TokenizeRequest): Result<TokenizeResponse> =
        notAvailable("customerTokenize")

    override suspend fun updateProvider(params: UpdateProviderRequest): Result<ReactivateProviderResponse> =
        notAvailable("updateProvider")

    override suspend fun confirmProvider(params: ConfirmProviderRequest): Result<ConfirmProviderResponse> =
        notAvailable("confirmProvider")

    override suspend fun favourPaymentMethod(params: FavourPaymentMethodRequest): Result<FavourPaymentMethodResponse> =
        notAvailable("favourPaymentMethod")

    override suspend fun deletePaymethodId(params: DeletePaymethodIdRequest): Result<DeletePaymethodIdResponse> =
        notAvailable("deletePaymethodId")

    override suspend fun customerPaymentInfo(params: PaymentInfoRequest): Result<PaymentInfoResponse> =
        notAvailable("customerPaymentInfo")
}
