/*
 * Implements the payment customer API over Ktor. Each override converts its request into the
 * call's payload and encodes it with body through the shared paymentJson. It then hands the token,
 * body, reply serializer and path segments to send, which performs the request and folds every
 * outcome into a Result. Only customerPaymentInfo passes no body, so it goes out as a GET.
 */
package app.payment.api

import app.device.AppInfo
import app.logging.TaggedLogger
import io.ktor.client.HttpClient
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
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
import payment.customer2.ConfirmPayload
import payment.customer2.CustomerUpdatePayload
import payment.customer2.DeletePaymethodPayload
import payment.customer2.FavourPaymentPayload
import payment.customer2.ReactivatePayload
import payment.toResult
import paymentclient.paymentJson
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * The payment backend's customer calls over HTTP. Each call goes to `Payment/Customer/<call>` under
 * the base URL that the host gives at init (the provider's name follows for the calls whose payload
 * does not carry it), with the request's token as bearer, the request or its payload as JSON body,
 * and the reply read into the call's response type. A failure answers as the PaymentError of its
 * case: the HTTP status of a refused call (401 when not logged in, 5xx for a server error), no
 * internet, a time-out, or a reply that does not decode.
 */
class PaymentApiClient(private val baseUrl: String, appInfo: AppInfo) : PaymentApi {
    /** The client's log, which BackendLogger feeds. */
    val mapper = TaggedLogger("PaymentApiClient")

    /**
     * This is passed while the client is still being constructed. mapper, declared above, is
     * already set by then, but httpClient is not.
     */
    private val httpClient = HttpClient(HttpClientConfigurer(this, appInfo))

    /**
     * Request bodies go through the same paymentJson instance that replies are decoded with, so
     * both follow its settings.
     */
    private fun <T> body(serializer: SerializationStrategy<T>, payload: T) = paymentJson.encodeToString(serializer, payload)

    /** A GET when there is no body, else a POST of it. */
    private suspend fun <T> send(
        token: String,
        body: String?,
        reply: DeserializationStrategy<T>,
        vararg path: String,
    ): Result<T> = try {
        val response = httpClient.request(baseUrl) {
            // Each segment is appended after the base URL's path. For example, "Payment",
            // "Customer", "ReactivateProvider" and a provider name give
            // Payment/Customer/ReactivateProvider/<name>.
            url { appendPathSegments("Payment", "Customer", *path) }
            method = if (body == null) HttpMethod.Get else HttpMethod.Post
            bearerAuth(token)
            // The JSON content type is set only together with a body, so this code sets none on a
            // GET.
            body?.let {
                contentType(ContentType.Application.Json)
                setBody(it)
            }
        }
        Result.success(paymentJson.decodeFromString(reply, response.bodyAsText()))
    } catch (e: Exception) {
        // Plain cancellation is rethrown so the coroutine stops. A TimeoutCancellationException is
        // also a CancellationException, but it is kept here and reported as a time-out.
        if (e is CancellationException && e !is TimeoutCancellationException) throw e
        // Logs the joined path, such as "Tokenize" or "UpdateProvider/<name>", together with the
        // exception before mapping it.
        mapper.error({ path.joinToString("/") }, "Payment call failed", e)
        // Branch order matters: SocketTimeoutException is an IOException, so the time-out case
        // must stay above the no-internet case.
        toResult(
            when (e) {
                is ResponseException -> PaymentError.fromApiError(
                    CommonError(e.response.status.value, e.response.status.description)
                )
                is SocketTimeoutException, is TimeoutCancellationException -> PaymentError.requestTimedOut.withMessage(e.message)
                is IOException -> PaymentError.noInternet.withMessage(e.message)
                // kotlinx.serialization's exceptions and the date serializers' parse errors
                is IllegalArgumentException -> PaymentError.serializationError.withMessage(e.message)
                else -> PaymentError.internalError.withMessage(e.message)
            }
        )
    }

    /**
     * Reads a ReactivateProviderResponse, the same reply type that updateProvider uses.
     */
    override suspend fun reactivateProvider(params: ReactivateProviderRequest): Result<ReactivateProviderResponse> =
        send(params.token, body(ReactivatePayload.serializer(), params.toProvider()),
            ReactivateProviderResponse.serializer(), "ReactivateProvider", params.providerName)

    /**
     * The only call that sends the request object itself, with TokenizeRequest's own Serializer,
     * instead of a payload converted from it.
     */
    override suspend fun customerTokenize(params: TokenizeRequest): Result<TokenizeResponse> =
        send(params.token, body(TokenizeRequest.Serializer, params), TokenizeResponse.serializer(), "Tokenize")

    override suspend fun updateProvider(params: UpdateProviderRequest): Result<ReactivateProviderResponse> =
        send(params.token, body(CustomerUpdatePayload.serializer(), params.toPaymentDetails()),
            ReactivateProviderResponse.serializer(), "UpdateProvider", params.providerName)

    /**
     * A null token is sent as an empty string, so bearerAuth still adds a header.
     */
    override suspend fun confirmProvider(params: ConfirmProviderRequest): Result<ConfirmProviderResponse> =
        send(params.token.orEmpty(), body(ConfirmPayload.serializer(), params.toPaymentMethod()),
            ConfirmProviderResponse.serializer(), "ConfirmProvider", params.providerName)

    override suspend fun favourPaymentMethod(params: FavourPaymentMethodRequest): Result<FavourPaymentMethodResponse> =
        send(params.token, body(FavourPaymentPayload.serializer(), params.toTransaction()),
            FavourPaymentMethodResponse.serializer(), "FavourPaymentMethod")

    override suspend fun deletePaymethodId(params: DeletePaymethodIdRequest): Result<DeletePaymethodIdResponse> =
        send(params.token, body(DeletePaymethodPayload.serializer(), params.toPaymentInfo()),
            DeletePaymethodIdResponse.serializer(), "DeletePaymethodId")

    /**
     * With a null body, send issues a GET and sets no content type.
     */
    override suspend fun customerPaymentInfo(params: PaymentInfoRequest): Result<PaymentInfoResponse> =
        send(params.token, null, PaymentInfoResponse.serializer(), "PaymentInfos")
}
