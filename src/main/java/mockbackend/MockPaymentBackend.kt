package mockbackend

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

/**
 * The backend the payment plugin uses when the host sets useMockBackend. Mock data of the payment
 * backend is nowhere in the tree, so it answers every call as "not available": no payment provider
 * is known, nothing succeeds and the customer has no payment methods. It sends nothing out.
 */
class MockPaymentBackend : PaymentApi {
    override suspend fun reactivateProvider(params: ReactivateProviderRequest): Result<ReactivateProviderResponse> =
        Result.success(notAvailable())

    override suspend fun customerTokenize(params: TokenizeRequest): Result<TokenizeResponse> =
        Result.success(TokenizeResponse(unknownPaymentProvider = true, redirectUrl = "", requiresDob = false, success = false))

    override suspend fun updateProvider(params: UpdateProviderRequest): Result<ReactivateProviderResponse> =
        Result.success(notAvailable())

    override suspend fun confirmProvider(params: ConfirmProviderRequest): Result<ConfirmProviderResponse> =
        Result.success(ConfirmProviderResponse(unknownPaymentProvider = true, success = false))

    override suspend fun favourPaymentMethod(params: FavourPaymentMethodRequest): Result<FavourPaymentMethodResponse> =
        Result.success(FavourPaymentMethodResponse(success = false))

    override suspend fun deletePaymethodId(params: DeletePaymethodIdRequest): Result<DeletePaymethodIdResponse> =
        Result.success(DeletePaymethodIdResponse(success = false))

    override suspend fun customerPaymentInfo(params: PaymentInfoRequest): Result<PaymentInfoResponse> =
        Result.success(PaymentInfoResponse(address = null, allCustomerResults = emptyList(), paymentAgreementInfos = null))

    private fun notAvailable() = ReactivateProviderResponse(
        unknownPaymentProvider = true, redirectUrl = null, httpRedirect = false, requiresDob = false, success = false
    )
}
