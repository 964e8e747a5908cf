package app.shop

import Db.d
import app.homezone.TicketSummary
import app.serialization.json
import app.ticket3.OrderPaymentRequest
import app.ticket3.OrderPaymentResponse
import app.ticket3.OrderPaymentStatusResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.decodeFromString
import ticketing.error.ErrorCode
import ticketing.error.TicketingError
import ticketing.error.fromThrowable
import ticketing.error.toResponse

// Homezone, order-status and order-payment requests of the nested ShopRequests object,
// together with the shared HTTP client they use.
object ShopApi {
    /**
     * Set before any request. If it is not, the access throws inside each request's try block and
     * comes back as an error response rather than escaping.
     */
    private lateinit var httpClient: HttpClient

    object ShopRequests {
        /**
         * Returns either the decoded List<TicketSummary> or the result of toResponse() for an
         * error. This function never throws, so callers must check the type.
         */
        suspend fun getMyHomezones(token: String, baseURL: String): Any {
            return try {
                val separator = if (baseURL.endsWith("/") || "Homezones/GetMyHomezones".startsWith("/")) "" else "/"
                val url = baseURL + separator + "Homezones/GetMyHomezones"
                val response = httpClient.post(url) {
                    d(token)
                    contentType(ContentType.Application.Json)
                    // The endpoint gets an empty JSON object as its body, not an empty body.
                    setBody("{}")
                }
                val responseStr = response.bodyAsText(Charsets.UTF_8)

                // The error probe runs first and any decode failure is swallowed into null, so a
                // body that is not an error envelope (a JSON array, or an object without "error")
                // falls through to the success decode below.
                val possibleError = responseStr.runCatching { json.decodeFromString<ErrorResponse?>(this)?.error }.getOrNull()
                if (possibleError != null) {
                    // Only -1101 and -1012 map to named ErrorCodes. Any other messageID is passed
                    // through unchanged with the server's message.
                    val error = when (possibleError.messageID) {
                        -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, possibleError.message)
                        -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, possibleError.message)
                        else -> TicketingError(possibleError.messageID, possibleError.message)
                    }
                    error.toResponse()
                } else {
                    // A body that is neither an error envelope nor a summary list throws here and
                    // is reported by the catch below.
                    val summaries = json.decodeFromString<List<TicketSummary>>(responseStr)
                    summaries
                }
            } catch (e: Throwable) {
                // Network, HTTP, initialisation and decode failures all end here. Each one is
                // logged and converted, so no exception leaves the call.
                logger.e(e) { "Shop request failed" }
                TicketingError.fromThrowable(e).toResponse()
            }
        }

        suspend fun getOrderPaymentStatus(token: String, baseURL: String): Any {
            return try {
                val separator = if (baseURL.endsWith("/") || "Customer/OrderPaymentStatus".startsWith("/")) "" else "/"
                val url = baseURL + separator + "Customer/OrderPaymentStatus"
                val call = httpClient.get(url) {
                    contentType(ContentType.Application.Json)
                    d(token)
                }
                val response = call.bodyAsText(Charsets.UTF_8)

                val possibleError =
                    response.runCatching { json.decodeFromString<ErrorResponse?>(this)?.error }.getOrNull()
                if (possibleError != null) {
                    val error = when (possibleError.messageID) {
                        -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, possibleError.message)
                        -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, possibleError.message)
                        else -> TicketingError(possibleError.messageID, possibleError.message)
                    }
                    error.toResponse()
                } else
                    json.decodeFromString<OrderPaymentStatusResponse>(response)
            } catch (e: Throwable) {
                logger.e(e) { "Shop request failed" }
                TicketingError.fromThrowable(e).toResponse()
            }
        }

        suspend fun getOrderPayment(token: String, baseURL: String, orderPayment: OrderPaymentRequest?): Any {
            return try {
                val separator = if (baseURL.endsWith("/") || "Customer/OrderPayment".startsWith("/")) "" else "/"
                val url = baseURL + separator + "Customer/OrderPayment"
                val call = httpClient.post(url) {
                    contentType(ContentType.Application.Json)
                    d(token)
                    setBody(orderPayment)
                }

                val response = call.bodyAsText(Charsets.UTF_8)
                val possibleError = response.runCatching { json.decodeFromString<ErrorResponse?>(this)?.error }.getOrNull()
                if (possibleError != null) {
                    val error = when (possibleError.messageID) {
                        -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, possibleError.message)
                        -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, possibleError.message)
                        else -> TicketingError(possibleError.messageID, possibleError.message)
                    }
                    error.toResponse()
                } else {
                    json.decodeFromString<OrderPaymentResponse>(response)
                }
            } catch (e: Throwable) {
                logger.e(e) { "Shop request failed" }
                TicketingError.fromThrowable(e).toResponse()
            }
        }
    }
}
