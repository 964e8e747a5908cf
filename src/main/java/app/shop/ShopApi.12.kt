package app.shop

import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import app.homezone.AddHomezoneRequest
import app.homezone.AddHomezoneResponse
import app.ticket3.CancelSubscriptionPayload
import app.ticket3.CancelSubscriptionResponse
import app.ticket3.ConfirmGuestOrderPayload
import app.ticket3.CreateOrderResponse
import ticketing.TicketCaches
import ticketing.error.TicketingError
import ticketing.error.ErrorCode
import ticketing.error.toResponse
import ticketing.error.toTicketingError

public object ShopApi {

    /**
     * Must be assigned before any ShopRequests call; reading it before then throws
     * UninitializedPropertyAccessException, which the callers' catch turns into a failed Result.
     */
    private lateinit var httpClient: HttpClient

    // Sends the add-homezone, cancel-subscription and confirm-guest-order requests and maps
    // their errors.
    object ShopRequests {
        /**
         * Returns a failed Result both for a server error body and for any thrown exception; it
         * never throws.
         */
        suspend fun addHomezone(token: String?, baseUrl: String, homezone: String): Result<AddHomezoneResponse> {
            return try {
                val path = "Homezones/AddMyHomezone"
                val url = baseUrl + (if (baseUrl.endsWith("/") || path.startsWith("/")) "" else "/") + path
                val response = httpClient.post(url) {
                    contentType(ContentType.Application.Json)
                    setBody(AddHomezoneRequest(homezone))
                    bearerAuth(token)
                }
                // First check if this is actually an error response
                val responseText = response.bodyAsText(Charsets.UTF_8)

                // A non-local return from inside runCatching exits the whole function with the
                // error result; any other failure here (body not an ErrorResponse, bad JSON) is
                // swallowed, so the body falls through to be parsed as a success response.
                runCatching {
                    val errorResponse =
                        TicketCaches.json.decodeFromString<ErrorResponse?>(responseText)
                    // A body that decodes as an ErrorResponse but has a null error is treated as a
                    // success.
                    if (errorResponse?.error != null) {
                        // Only -1101 and -1012 map to named ErrorCode values; any other messageID
                        // is passed through unchanged with the server's message.
                        val error = when (errorResponse.error.messageID) {
                            -1101 -> TicketingError.Companion.fromError(ErrorCode.IncorrectDeviceId, errorResponse.error.message)
                            -1012 -> TicketingError.Companion.fromError(ErrorCode.NoTicketAvailableWithTheID, errorResponse.error.message)
                            else -> TicketingError(errorResponse.error.messageID, errorResponse.error.message)
                        }
                        return error.toResponse()
                    }
                }

                // If no error found, try to parse as success response
                val homeZonePayload =
                    TicketCaches.json.decodeFromString<AddHomezoneResponse>(responseText)
                Result.success(homeZonePayload)
            } catch (e: Throwable) {
                logger.e(e) { "Request failed" }
                TicketingError.toTicketingError(e).toResponse()
            }
        }

        /**
         * A null payload is still posted; what ends up in the request body then depends on the
         * client's serializer.
         */
        suspend fun cancelSubscription(payload: CancelSubscriptionPayload?, token: String?, baseUrl: String): Result<CancelSubscriptionResponse> {
            return try {
                // The path text is sent exactly as written, so the URL must match this spelling on
                // the server side.
                val path = "Shop/CancelSubscripton"
                val url = baseUrl + (if (baseUrl.endsWith("/") || path.startsWith("/")) "" else "/") + path
                val response = httpClient.post(url) {
                    contentType(ContentType.Application.Json)
                    setBody(payload)
                    bearerAuth(token)
                }
                // First check if this is actually an error response
                val responseText = response.bodyAsText(Charsets.UTF_8)

                runCatching {
                    val errorResponse =
                        TicketCaches.json.decodeFromString<ErrorResponse?>(responseText)
                    if (errorResponse?.error != null) {
                        val error = when (errorResponse.error.messageID) {
                            -1101 -> TicketingError.Companion.fromError(ErrorCode.IncorrectDeviceId, errorResponse.error.message)
                            -1012 -> TicketingError.Companion.fromError(ErrorCode.NoTicketAvailableWithTheID, errorResponse.error.message)
                            else -> TicketingError(errorResponse.error.messageID, errorResponse.error.message)
                        }
                        return error.toResponse()
                    }
                }

                // If no error found, try to parse as success response
                val subscriptionPayload =
                    TicketCaches.json.decodeFromString<CancelSubscriptionResponse>(responseText)
                Result.success(subscriptionPayload)
            } catch (e: Throwable) {
                logger.e(e) { "Request failed" }
                TicketingError.toTicketingError(e).toResponse()
            }
        }

        /**
         * Unlike the other two requests, this one sends no bearer token.
         */
        suspend fun confirmGuestOrder(payload: ConfirmGuestOrderPayload?, baseUrl: String): Result<CreateOrderResponse> {
            return try {
                val path = "Shop/ConfirmGuestOrder"
                val url = baseUrl + (if (baseUrl.endsWith("/") || path.startsWith("/")) "" else "/") + path
                val response = httpClient.post(url) {
                    contentType(ContentType.Application.Json)
                    setBody(payload)
                }
                // First check if this is actually an error response
                val responseText = response.bodyAsText(Charsets.UTF_8)

                runCatching {
                    val errorResponse =
                        TicketCaches.json.decodeFromString<ErrorResponse?>(responseText)
                    if (errorResponse?.error != null) {
                        val error = when (errorResponse.error.messageID) {
                            -1101 -> TicketingError.Companion.fromError(ErrorCode.IncorrectDeviceId, errorResponse.error.message)
                            -1012 -> TicketingError.Companion.fromError(ErrorCode.NoTicketAvailableWithTheID, errorResponse.error.message)
                            else -> TicketingError(errorResponse.error.messageID, errorResponse.error.message)
                        }
                        return error.toResponse()
                    }
                }

                // If no error found, try to parse as success response
                val orderPayload =
                    TicketCaches.json.decodeFromString<CreateOrderResponse>(responseText)
                Result.success(orderPayload)
            } catch (e: Throwable) {
                logger.e(e) { "Request failed" }
                TicketingError.toTicketingError(e).toResponse()
            }
        }
    }

}
