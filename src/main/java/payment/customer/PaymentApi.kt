package payment.customer

/**
 * The customer calls of the payment backend. Each answers with a Result whose failure carries the
 * PaymentError (as PaymentException).
 */
interface PaymentApi {
    suspend fun reactivateProvider(params: ReactivateProviderRequest): Result<ReactivateProviderResponse>

    suspend fun customerTokenize(params: TokenizeRequest): Result<TokenizeResponse>

    /**
     * Answers with ReactivateProviderResponse, the same type as reactivateProvider, so callers
     * read both responses the same way.
     */
    suspend fun updateProvider(params: UpdateProviderRequest): Result<ReactivateProviderResponse>

    suspend fun confirmProvider(params: ConfirmProviderRequest): Result<ConfirmProviderResponse>

    /**
     * Failures come back inside the Result, carrying the PaymentError.
     */
    suspend fun favourPaymentMethod(params: FavourPaymentMethodRequest): Result<FavourPaymentMethodResponse>

    suspend fun deletePaymethodId(params: DeletePaymethodIdRequest): Result<DeletePaymethodIdResponse>

    suspend fun customerPaymentInfo(params: PaymentInfoRequest): Result<PaymentInfoResponse>
}
