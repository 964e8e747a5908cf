package mockbackend

import net.belteria.personalization.enums.Status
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
import payment.data.CustomerResult
import payment.data.PayMethod

/**
 * The backend the payment plugin uses when the host sets useMockBackend: it sends nothing out and
 * keeps the customer's payment methods in memory, one customer result per provider. Tokenizing for
 * a provider adds a payment method and answers its redirect; favour marks one the default, delete
 * removes it, payment info lists them; reactivate, update and confirm act on a stored provider. A
 * provider or payment method it does not hold answers as unknown or not successful.
 */
class MockPaymentBackend : PaymentApi {
    /**
     * Keyed by provider name. The insertion order keeps payment info in the order in which
     * providers were first tokenized.
     */
    private val results = LinkedHashMap<String, CustomerResult>()
    /**
     * The counter is shared by all providers, so ids stay unique: "a-1", then "b-2".
     */
    private var lastId = 0

    /**
     * A null providerName searches the methods of every provider.
     */
    private fun stored(providerName: String?, paymethodId: String?) =
        results.filterKeys { providerName == null || it == providerName }.values
            .any { result -> result.paymethods.orEmpty().any { it.paymethodId == paymethodId } }

    private fun updateMethods(change: (PayMethod) -> PayMethod?) {
        // This applies to every provider; a null from change drops that method.
        results.replaceAll { _, result -> result.copy(paymethods = result.paymethods.orEmpty().mapNotNull(change)) }
    }

    /** The provider's stored result changed by [change]; an unknown provider answers false. */
    private fun actOn(providerName: String, change: (CustomerResult) -> CustomerResult): Boolean {
        val result = results[providerName] ?: return false
        results[providerName] = change(result)
        return true
    }

    override suspend fun reactivateProvider(params: ReactivateProviderRequest): Result<ReactivateProviderResponse> {
        val known = actOn(params.providerName) { it.copy(status = Status.Active) }
        // The first flag is set for an unknown provider and the last for a known one.
        return Result.success(ReactivateProviderResponse(!known, null, false, false, known))
    }

    override suspend fun customerTokenize(params: TokenizeRequest): Result<TokenizeResponse> {
        // The id is the provider name with the counter, e.g. "card-3" for the third tokenization
        // overall.
        val id = "${params.providerName}-${++lastId}"
        val method = PayMethod(id, false, false, params.providerName, null, Status.Active, null)
        // The first tokenization for a provider creates its customer result.
        val result = results[params.providerName]
            ?: CustomerResult(Status.Active, null, null, null, params.providerName, "mock", null, emptyList(), true, null)
        results[params.providerName] = result.copy(paymethods = result.paymethods.orEmpty() + method)
        return Result.success(TokenizeResponse(false, "$REDIRECT${params.providerName}/$id", false, true))
    }

    override suspend fun updateProvider(params: UpdateProviderRequest): Result<ReactivateProviderResponse> {
        // A null payment method keeps the stored one.
        val known = actOn(params.providerName) { it.copy(paymentMethod = params.paymentMethod ?: it.paymentMethod) }
        return Result.success(ReactivateProviderResponse(!known, null, false, false, known))
    }

    override suspend fun confirmProvider(params: ConfirmProviderRequest): Result<ConfirmProviderResponse> {
        val known = actOn(params.providerName) { it.copy(paymentMethod = params.paymentMethod ?: it.paymentMethod) }
        return Result.success(ConfirmProviderResponse(!known, known))
    }

    override suspend fun favourPaymentMethod(params: FavourPaymentMethodRequest): Result<FavourPaymentMethodResponse> {
        val known = stored(params.providerName, params.paymethodId)
        // The chosen method becomes the favourite, and every other method, of any provider, loses
        // the mark.
        if (known) updateMethods { it.copy(isFavorite = it.paymethodId == params.paymethodId) }
        return Result.success(FavourPaymentMethodResponse(known))
    }

    override suspend fun deletePaymethodId(params: DeletePaymethodIdRequest): Result<DeletePaymethodIdResponse> {
        val known = stored(params.providerName, params.paymethodId)
        // The method with this id is removed from every provider, not only from the named one.
        if (known) updateMethods { it.takeIf { it.paymethodId != params.paymethodId } }
        return Result.success(DeletePaymethodIdResponse(known))
    }

    /**
     * Lists every stored provider's result, whatever the request holds.
     */
    override suspend fun customerPaymentInfo(params: PaymentInfoRequest): Result<PaymentInfoResponse> =
        Result.success(PaymentInfoResponse(null, results.values.toList(), null))

    private companion object {
        /** Where a tokenized payment method's redirect points: the mock has no payment page. */
        const val REDIRECT = "mock://payment/tokenize/"
    }
}
