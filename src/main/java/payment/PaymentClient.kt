/*
 * Wraps a PaymentApi gateway so that each call sends its request with the stored token and turns
 * the gateway's Result into a PaymentResult. Every submit method follows the same path: attach the
 * token, await the gateway, put the success value or the PaymentException's error into a
 * PaymentResult, then set the matching response serializer on it. The token is the only mutable
 * state, and only setToken writes it, so a request carries whatever token was set before the call.
 * The operation each submit method performs is the gateway call it makes; for example,
 * submitRefund calls deletePaymethodId.
 */
package payment

import app.device.AppInfo
import payment.customer.ConfirmProviderRequest
import payment.customer.ConfirmProviderResponse
import payment.customer.DeletePaymethodIdRequest
import payment.customer.DeletePaymethodIdResponse
import payment.customer.FavourPaymentMethodRequest
import payment.customer.FavourPaymentMethodResponse
import payment.customer.PaymentInfoRequest
import payment.customer.PaymentApi
import payment.customer.PaymentInfoResponse
import payment.customer.ReactivateProviderRequest
import payment.customer.ReactivateProviderResponse
import payment.customer.TokenizeRequest
import payment.customer.TokenizeResponse
import payment.customer.UpdateProviderRequest

/** Forwards payment requests to the backend with the current token attached. */
class PaymentClient(
    private val gateway: PaymentApi,
    private val appInfo: AppInfo,
) {

    /**
     * The constructor's AppInfo; no separate context is kept.
     */
    fun getVersion(): AppInfo = appInfo

    /**
     * Every submit method reads this at call time; until setToken runs, requests carry this
     * initial value.
     */
    private var token: String = ""

    /**
     * Any failure that is not a PaymentException makes the cast throw ClassCastException here
     * instead of being folded into the result.
     */
    suspend fun submitConfirm(request: ConfirmProviderRequest): PaymentResult<ConfirmProviderResponse> {
        // The request is passed through withToken with the stored token before the gateway is
        // awaited.
        val result = gateway.confirmProvider(request.withToken(token))
        // Exactly one of value and error is filled from the Result; a failure whose PaymentException
        // has a null error yields both fields null.
        return PaymentResult(value = result.getOrNull(),
                             error = result.exceptionOrNull()?.let { it as PaymentException }?.error)
            .apply { valueSerializer = ConfirmProviderResponse.serializer() }
    }

    /**
     * Same flow as submitConfirm, sending the request to deletePaymethodId and tagging the result
     * with the DeletePaymethodIdResponse serializer.
     */
    suspend fun submitRefund(request: DeletePaymethodIdRequest): PaymentResult<DeletePaymethodIdResponse> {
        val result = gateway.deletePaymethodId(request.withToken(token))
        return PaymentResult(value = result.getOrNull(),
                             error = result.exceptionOrNull()?.let { it as PaymentException }?.error)
            .apply { valueSerializer = DeletePaymethodIdResponse.serializer() }
    }

    /**
     * Same flow, routed to favourPaymentMethod.
     */
    suspend fun submitCapture(request: FavourPaymentMethodRequest): PaymentResult<FavourPaymentMethodResponse> {
        val result = gateway.favourPaymentMethod(request.withToken(token))
        return PaymentResult(value = result.getOrNull(),
                             error = result.exceptionOrNull()?.let { it as PaymentException }?.error)
            .apply { valueSerializer = FavourPaymentMethodResponse.serializer() }
    }

    /**
     * Here the token is placed with the data-class copy rather than withToken, and the call goes
     * to customerPaymentInfo.
     */
    suspend fun submitVoid(request: PaymentInfoRequest): PaymentResult<PaymentInfoResponse> {
        val result = gateway.customerPaymentInfo(request.copy(token = token))
        return PaymentResult(value = result.getOrNull(),
                             error = result.exceptionOrNull()?.let { it as PaymentException }?.error)
            .apply { valueSerializer = PaymentInfoResponse.serializer() }
    }

    /**
     * Same flow, routed to customerTokenize.
     */
    suspend fun submitQuery(request: TokenizeRequest): PaymentResult<TokenizeResponse> {
        val result = gateway.customerTokenize(request.withToken(token))
        return PaymentResult(value = result.getOrNull(),
                             error = result.exceptionOrNull()?.let { it as PaymentException }?.error)
            .apply { valueSerializer = TokenizeResponse.serializer() }
    }

    suspend fun submitStatus(request: ReactivateProviderRequest): PaymentResult<ReactivateProviderResponse> {
        // The token is set through copy, as in submitVoid.
        val result = gateway.reactivateProvider(request.copy(token = token))
        return PaymentResult(value = result.getOrNull(),
                             error = result.exceptionOrNull()?.let { it as PaymentException }?.error)
            .apply { valueSerializer = ReactivateProviderResponse.serializer() }
    }

    /**
     * Routed to updateProvider, with the result tagged by the ReactivateProviderResponse
     * serializer to match its declared type.
     */
    suspend fun submitRecurring(request: UpdateProviderRequest): PaymentResult<ReactivateProviderResponse> {
        val result = gateway.updateProvider(request.withToken(token))
        return PaymentResult(value = result.getOrNull(),
                             error = result.exceptionOrNull()?.let { it as PaymentException }?.error)
            .apply { valueSerializer = ReactivateProviderResponse.serializer() }
    }

    /** Sets the token attached to every request. */
    fun setToken(token: String) {
        // Affects only later calls, because each submit method reads the token before it awaits
        // the gateway.
        this.token = token
    }
}
