package app.shop

import app.ticket3.CreateCiBoOrderRequest
import app.ticket3.CreateOrderPayload
import app.ticket3.CreateOrderRequest
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import ticketing.ErrorCode
import ticketing.error.TicketingError
import ticketing.api.TicketType
import ticketing.toResponse
import ticketing.toTicketingError

class ShopApi {

    companion object {
        // clients
        private lateinit var httpClient: HttpClient
    }

    object ShopRequests {
        suspend fun createCiBoOrder(
            body: CreateCiBoOrderRequest,
            token: String,
            baseUrl: String
        ): CreateCiBoOrderRequest.Response {
            return try {
                val endPoint = "Shop/CreateCiBoOrder"
                val dataObject = httpClient.post("$baseUrl${if (baseUrl.endsWith("/") || endPoint.startsWith("/")) "" else "/"}$endPoint") {
                    contentType(ContentType.Application.Json)
                    setBody(body)
                    httpHeader(token)
                }.bodyAsText(Charsets.UTF_8)

                // A body that cannot be read as an error response is parsed as a regular response
                runCatching {
                    // The non-local return inside runCatching exits createCiBoOrder with the
                    // mapped error; a decode failure is swallowed so execution falls through to
                    // the success parse below.
                    json.decodeFromString<ErrorResponse?>(dataObject)?.error?.let {
                        // Only -1012 and -1101 map to typed ErrorCode values; any other messageID
                        // is passed through unchanged with the server's message.
                        return when (it.messageID) {
                            -1012 -> TicketingError.fromError(
                                ErrorCode.NoTicketAvailableWithTheID,
                                it.message
                            ).toResponse()

                            -1101 -> TicketingError.fromError(
                                ErrorCode.IncorrectDeviceId, it.message
                            ).toResponse()

                            else -> return TicketingError(
                                messageID = it.messageID,
                                message = it.message
                            ).toResponse()
                        }
                    }
                }
                // If this parse throws, the catch below turns it into an error response, so
                // callers always receive a Response rather than an exception.
                json.decodeFromString<CreateCiBoOrderRequest.Response>(dataObject)

            } catch (e: Throwable) {
                logger.e(e) { "Shop request failed" }
                // Catching Throwable also catches coroutine cancellation, which is then reported
                // as an error response instead of propagating.
                return TicketingError.toTicketingError(e).toResponse()
            }
        }

        suspend fun createGuestOrder(
            requestBody: CreateOrderPayload,
            ticketType: TicketType,
            productId: Int,
            baseUrl: String
        ): CreateOrderRequest.Response {
            return try {
                // Enum name and product id become path segments, e.g.
                // "Shop/CreateGuestOrder/<TicketType.name>/42"; neither is URL-encoded.
                val endPoint = "Shop/CreateGuestOrder/" + ticketType.name + "/" + productId
                val dataObject =
                    httpClient.post(
                        "$baseUrl${
                            if (baseUrl.endsWith("/") || endPoint.startsWith("/")) "" else "/"
                        }$endPoint"
                    ) {
                        contentType(ContentType.Application.Json)
                        // Unlike createCiBoOrder, no token header is sent, so this call goes out
                        // unauthenticated.
                        setBody(requestBody)
                    }.bodyAsText(Charsets.UTF_8)

                // A body that cannot be read as an error response is parsed as a regular response
                runCatching {
                    // Same error-first parsing as createCiBoOrder: an error body returns early,
                    // anything else is decoded as CreateOrderRequest.Response.
                    json.decodeFromString<ErrorResponse?>(dataObject)?.error?.let {
                        return when (it.messageID) {
                            -1012 -> TicketingError.fromError(
                                ErrorCode.NoTicketAvailableWithTheID,
                                it.message
                            ).toResponse()

                            -1101 -> TicketingError.fromError(
                                ErrorCode.IncorrectDeviceId, it.message
                            ).toResponse()

                            else -> return TicketingError(
                                messageID = it.messageID, message = it.message
                            ).toResponse()
                        }
                    }
                }
                json.decodeFromString<CreateOrderRequest.Response>(dataObject)
            } catch (e: Throwable) {
                logger.e(e) { "Shop request failed" }
                return TicketingError.toTicketingError(e).toResponse()
            }
        }
    }

}
