/*
 * Wraps a PaymentApi so that customer payment info is served from CacheStore and cleared by
 * CacheTracker when a write succeeds. Reads are keyed by the JWT subject plus a SHA-256 digest of
 * the token, and every lookup is recorded through CacheTracker before the cache decides whether to
 * answer. Tokenize, favour and delete invalidate the cache only when they succeed. Reactivate,
 * update and confirm go straight to the delegate and leave the cache alone.
 */
package app.payment.api

import cache.CacheEvent
import cache.CacheStore
import cache.CacheTracker
import jwt.JWT
import kotlin.time.Duration.Companion.minutes
import kotlin.time.DurationUnit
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
import java.security.MessageDigest

class CachedBackend(private val delegate: PaymentApi) : PaymentApi {

    override suspend fun reactivateProvider(request: ReactivateProviderRequest): Result<ReactivateProviderResponse> =
        delegate.reactivateProvider(request)

    override suspend fun customerTokenize(request: TokenizeRequest): Result<TokenizeResponse> =
        delegate.customerTokenize(request).onSuccess {
            CacheTracker.invalidate()
        }

    override suspend fun updateProvider(request: UpdateProviderRequest): Result<ReactivateProviderResponse> =
        delegate.updateProvider(request)

    override suspend fun confirmProvider(request: ConfirmProviderRequest): Result<ConfirmProviderResponse> =
        delegate.confirmProvider(request)

    override suspend fun favourPaymentMethod(request: FavourPaymentMethodRequest): Result<FavourPaymentMethodResponse> =
        delegate.favourPaymentMethod(request).onSuccess {
            CacheTracker.invalidate()
        }

    override suspend fun deletePaymethodId(request: DeletePaymethodIdRequest): Result<DeletePaymethodIdResponse> =
        delegate.deletePaymethodId(request).onSuccess {
            CacheTracker.invalidate()
        }

    override suspend fun customerPaymentInfo(request: PaymentInfoRequest): Result<PaymentInfoResponse> {

        // Payment info is cached per customer and token; a forced reload bypasses the cache
        val subject: String =
            kotlin.runCatching {
                JWT.parse(request.token)
                    .payload.sub ?: ""
            }
                .getOrDefault("")
        if (subject.isEmpty()) {
            return delegate.customerPaymentInfo(request)
        }
        // Adding the token digest gives each token of the same subject its own entry, for example
        // "CustomerPaymentInfo;<sub>;<64 hex chars>".
        val key: String =
            "CustomerPaymentInfo;$subject;${tokenDigest(request.token)}"
        val cachedEntry = CacheStore.instance().get(key)
        // The lookup is recorded before forceReload is checked, so a forced reload still logs the
        // entry it found, or null on a miss.
        CacheTracker.instance()
            .record(CacheEvent(key, cachedEntry))
        val cachedResponse = cachedEntry as PaymentInfoResponse?
        if (cachedResponse != null && !request.forceReload) {
            return Result.success(cachedResponse)
        } else {
            val response =
                delegate.customerPaymentInfo(request)
                    .apply {
                        // Only successful responses are stored, so after a failure the next call
                        // goes to the delegate again.
                        if (isSuccess) {
                            val payload: PaymentInfoResponse = this.getOrNull()!!


                            val ttl = 1.minutes
                            // One minute becomes 60 seconds, passed to put as an Int.
                            val seconds = ttl.toLong(DurationUnit.SECONDS)
                                .toInt()
                            CacheStore.instance().put(key, seconds, payload)
                        }
                    }
            return response
        }
    }

    /**
     * Hashes the UTF-8 bytes and writes each of the 32 bytes as two lowercase hex digits, giving
     * 64 characters; a byte of -1 becomes "ff".
     */
    private fun tokenDigest(token: String): String =
        MessageDigest.getInstance("SHA-256")
            .digest(token.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
