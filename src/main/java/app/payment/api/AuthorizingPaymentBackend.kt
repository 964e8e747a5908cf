/*
 * Wraps another PaymentApi and guards seven customer calls: each checks that the request's token
 * is neither null nor blank before passing the unchanged request to the delegate. On a missing
 * token it logs an UnexpectedState event naming the method and returns, without calling the
 * delegate, the result toResult builds from a PaymentError for CommonError code -1. Every
 * PaymentApi member not overridden here is forwarded to the delegate by Kotlin class delegation,
 * with no token check.
 */
package app.payment.api

import app.logging.TaggedLogger
import net.belteria.common.error.CommonError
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

/** Refuses calls with a missing or blank token instead of passing them to the delegate. */
internal class AuthorizingPaymentBackend(private val delegate: PaymentApi) : PaymentApi by delegate {
    /**
     * One logger per wrapper instance, tagged Payment, used only for the refusal events below.
     */
    private val logger = TaggedLogger("Payment")

    override suspend fun reactivateProvider(params: ReactivateProviderRequest): Result<ReactivateProviderResponse> {
        // isNullOrBlank treats null, an empty string and whitespace-only tokens alike, so a token
        // of "  " is refused here just as a null one is.
        if (params.token.isNullOrBlank()) {
            // The event carries the method name, which is the only place the log shows which of
            // the seven guards fired.
            logger.error { PaymentEvent.UnexpectedState("reactivateProvider") }
            // Every guard builds the same error with code -1 and the same message, so callers see
            // an identical error whichever method refused.
            return toResult(PaymentError.fromApiError(CommonError(-1, "Unknown Error")))
        }
        // Reached only with a non-blank token; the request object goes to the delegate exactly as
        // received.
        return delegate.reactivateProvider(params)
    }

    override suspend fun customerTokenize(params: TokenizeRequest): Result<TokenizeResponse> {
        // Same guard as above: tokenization never reaches the delegate without a token.
        if (params.token.isNullOrBlank()) {
            logger.error { PaymentEvent.UnexpectedState("customerTokenize") }
            return toResult(PaymentError.fromApiError(CommonError(-1, "Unknown Error")))
        }
        return delegate.customerTokenize(params)
    }

    override suspend fun updateProvider(params: UpdateProviderRequest): Result<ReactivateProviderResponse> {
        if (params.token.isNullOrBlank()) {
            logger.error { PaymentEvent.UnexpectedState("updateProvider") }
            return toResult(PaymentError.fromApiError(CommonError(-1, "Unknown Error")))
        }
        return delegate.updateProvider(params)
    }

    override suspend fun confirmProvider(params: ConfirmProviderRequest): Result<ConfirmProviderResponse> {
        if (params.token.isNullOrBlank()) {
            logger.error { PaymentEvent.UnexpectedState("confirmProvider") }
            return toResult(PaymentError.fromApiError(CommonError(-1, "Unknown Error")))
        }
        return delegate.confirmProvider(params)
    }

    override suspend fun favourPaymentMethod(params: FavourPaymentMethodRequest): Result<FavourPaymentMethodResponse> {
        if (params.token.isNullOrBlank()) {
            logger.error { PaymentEvent.UnexpectedState("favourPaymentMethod") }
            return toResult(PaymentError.fromApiError(CommonError(-1, "Unknown Error")))
        }
        return delegate.favourPaymentMethod(params)
    }

    override suspend fun deletePaymethodId(params: DeletePaymethodIdRequest): Result<DeletePaymethodIdResponse> {
        if (params.token.isNullOrBlank()) {
            logger.error { PaymentEvent.UnexpectedState("deletePaymethodId") }
            return toResult(PaymentError.fromApiError(CommonError(-1, "Unknown Error")))
        }
        return delegate.deletePaymethodId(params)
    }

    override suspend fun customerPaymentInfo(params: PaymentInfoRequest): Result<PaymentInfoResponse> {
        if (params.token.isNullOrBlank()) {
            logger.error { PaymentEvent.UnexpectedState("customerPaymentInfo") }
            return toResult(PaymentError.fromApiError(CommonError(-1, "Unknown Error")))
        }
        return delegate.customerPaymentInfo(params)
    }
}
