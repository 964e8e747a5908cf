package app.shop

import app.ticket3.GetPaymentInfosResponse
import app.ticket3.OrderModifiedPayload
import app.ticket3.OrderModifiedResponse
import app.ticket3.PdfInvoiceRequestPayload
import app.ticket3.PdfInvoiceRequestResponse
import ticketing.error.ErrorCode
import ticketing.error.TicketingError
import ticketing.error.toResponse
import ticketing.error.toTicketingError
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.serialization.builtins.nullable

object ShopApi {

    /**
     * Must be assigned before any request in ShopRequests runs; reading a lateinit property that
     * was never set throws, and that exception is turned into an error response by the catch
     * blocks.
     */
    private lateinit var httpClient: io.ktor.client.HttpClient

    object ShopRequests {

        /**
         * Returns either an OrderModifiedResponse or the result of toResponse for an error, so
         * callers must check the runtime type. Every Throwable is caught and logged, so this never
         * throws to the caller.
         */
        @Suppress("TooGenericExceptionCaught")
        suspend fun modifyOrder(
            orderModifiedPayload: OrderModifiedPayload?,
            authCode: String,
            shopBackendUrl: String
        ): Any {
            try {
                val host: String = shopBackendUrl
                val path = "Shop/OrderModified"
                val separator = if (host.endsWith("/") || path.startsWith("/")) "" else "/"
                val httpRequestBuilder = HttpRequestBuilder().apply {
                    url("$host$separator$path")
                    contentType(ContentType.Application.Json)
                    // A null payload is passed to setBody as is; the content type is still
                    // declared as JSON.
                    setBody(orderModifiedPayload)
                    applyAuthCode(authCode)
                    method = HttpMethod.Post
                }
                val response = httpClient.request(httpRequestBuilder)
                // The whole body is read as text once, so the same string can be tried first as an
                // error and then as the success type.
                val backend2Response = response.bodyAsText(Charsets.UTF_8)
                // An error body from the backend is returned as an error response
                runCatching {
                    val deserializedErrorResponse =
                        json.decodeFromString(ErrorResponse.serializer().nullable, backend2Response)
                    val error = deserializedErrorResponse?.getError()
                    if (error != null) {
                        val messageID = error.getMessageID()
                        // Only -1012 and -1101 map to named ErrorCodes; any other backend
                        // messageID is passed through unchanged as the error code with the
                        // backend's message.
                        return toResponse(
                            when (messageID) {
                                -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, error.getMessage())
                                -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, error.getMessage())
                                else -> TicketingError(errorCode = messageID, errorText = error.getMessage())
                            }
                        )
                    }
                }
                // Reached when the body is not an error object or carries no error; if it also
                // fails to parse as OrderModifiedResponse, the exception goes to the catch and
                // becomes a ticketing error.
                return json.decodeFromString(
                    OrderModifiedResponse.serializer(),
                    backend2Response
                )
            } catch (t: Throwable) {
                logger.e(t) { catchThrowableMessage }
                return toResponse(TicketingError.toTicketingError(t))
            }
        }

        /**
         * A GET with no body; success and error handling follow the same pattern as modifyOrder,
         * decoding into GetPaymentInfosResponse.
         */
        @Suppress("TooGenericExceptionCaught")
        suspend fun getPaymentInfos(authCode: String, shopBackendUrl: String): Any {
            try {
                val host: String = shopBackendUrl
                val path = "Payment/Customer/PaymentInfos"
                val separator = if (host.endsWith("/") || path.startsWith("/")) "" else "/"
                val httpRequestBuilder = HttpRequestBuilder().apply {
                    url("$host$separator$path")
                    applyAuthCode(authCode)
                    method = HttpMethod.Get
                }
                val response = httpClient.request(httpRequestBuilder)
                val backend2Response = response.bodyAsText(Charsets.UTF_8)
                // An error body from the backend is returned as an error response
                runCatching {
                    val deserializedErrorResponse =
                        json.decodeFromString(ErrorResponse.serializer().nullable, backend2Response)
                    val error = deserializedErrorResponse?.getError()
                    if (error != null) {
                        val messageID = error.getMessageID()
                        return toResponse(
                            when (messageID) {
                                -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, error.getMessage())
                                -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, error.getMessage())
                                else -> TicketingError(errorCode = messageID, errorText = error.getMessage())
                            }
                        )
                    }
                }
                return json.decodeFromString(
                    GetPaymentInfosResponse.serializer(),
                    backend2Response
                )
            } catch (t: Throwable) {
                logger.e(t) { catchThrowableMessage }
                return toResponse(TicketingError.toTicketingError(t))
            }
        }

        /**
         * Same flow as modifyOrder against "Pdfconverter/Invoice"; the response is read as UTF-8
         * text and decoded into PdfInvoiceRequestResponse, so the endpoint is expected to return
         * JSON rather than raw PDF bytes.
         */
        @Suppress("TooGenericExceptionCaught")
        suspend fun createInvoicePdf(
            pdfInvoiceRequestPayload: PdfInvoiceRequestPayload?,
            authCode: String,
            shopBackendUrl: String
        ): Any {
            try {
                val host: String = shopBackendUrl
                val path = "Pdfconverter/Invoice"
                val separator = if (host.endsWith("/") || path.startsWith("/")) "" else "/"
                val httpRequestBuilder = HttpRequestBuilder().apply {
                    url("$host$separator$path")
                    contentType(ContentType.Application.Json)
                    setBody(pdfInvoiceRequestPayload)
                    applyAuthCode(authCode)
                    method = HttpMethod.Post
                }
                val response = httpClient.request(httpRequestBuilder)
                val backend2Response = response.bodyAsText(Charsets.UTF_8)
                // An error body from the backend is returned as an error response
                runCatching {
                    val deserializedErrorResponse =
                        json.decodeFromString(ErrorResponse.serializer().nullable, backend2Response)
                    val error = deserializedErrorResponse?.getError()
                    if (error != null) {
                        val messageID = error.getMessageID()
                        return toResponse(
                            when (messageID) {
                                -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, error.getMessage())
                                -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, error.getMessage())
                                else -> TicketingError(errorCode = messageID, errorText = error.getMessage())
                            }
                        )
                    }
                }
                return json.decodeFromString(
                    PdfInvoiceRequestResponse.serializer(),
                    backend2Response
                )
            } catch (t: Throwable) {
                logger.e(t) { catchThrowableMessage }
                return toResponse(TicketingError.toTicketingError(t))
            }
        }

    }
}
