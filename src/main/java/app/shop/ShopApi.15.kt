package app.shop

import app.homezone.DisableHomezone
import app.homezone.DisableHomezonePayload
import app.homezone.Homezone
import app.ticket3.OrderDetailPayload
import http.authorize
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import ticketing.TicketCaches
import ticketing.error.ErrorCode
import ticketing.error.TicketingError
import ticketing.error.toResponse
import ticketing.error.toTicketingError
import ticketing.shop.OrderResult

object ShopApi {
    /**
     * Must be assigned before any request runs; reading it earlier throws, which the catch blocks
     * turn into an error response.
     */
    private lateinit var httpClient: HttpClient

    object ShopRequests {
        /**
         * Returns either the decoded response or an error response, typed Any; callers must check
         * the runtime type.
         */
        suspend fun disableHomezone(token: String, baseURL: String, homezoneId: String): Any {
            return try {
                val path = "Homezones/DisableMyHomezone"
                // Join base URL and path with exactly one slash
                val separator = if (baseURL.endsWith("/") || path.startsWith("/")) "" else "/"
                val url = baseURL + separator + path
                // The 'return' inside the error branch exits the function directly, skipping the
                // catch, so an error response is never logged.
                val raw: HttpResponse = httpClient.post(url) {
                            contentType(ContentType.Application.Json)
                            setBody(DisableHomezonePayload(homezoneId))
                            authorize(token)
                        }
                // Body is read as text once so it can be tried against both the error and success
                // shapes.
                val text = raw.bodyAsText(Charsets.UTF_8)
                // Error-probe first: any body that parses as an ErrorResponse with a non-null
                // error wins over the success decode. A parse failure here is swallowed to null,
                // so a success body that doesn't match the error shape falls through.
                val errorPayload = runCatching {
                    TicketCaches.json.decodeFromString(
                        ErrorResponse.serializer().nullable,
                        text
                    )?.error
                }.getOrNull()
                if (errorPayload != null) {
                    // Only -1101 and -1012 map to named ErrorCodes; every other server code is
                    // passed through as a raw TicketingError with the server's message.
                    return when (errorPayload.code) {
                        -1101 -> TicketingError.fromCode(ErrorCode.IncorrectDeviceId, errorPayload.message)
                        -1012 -> TicketingError.fromCode(ErrorCode.NoTicketAvailableWithTheID, errorPayload.message)
                        else -> TicketingError(errorPayload.code, errorPayload.message)
                    }.toResponse()
                }
                // Reached only when no error object was found; if this decode fails, the throw
                // lands in the catch below and becomes an error response instead of escaping.
                TicketCaches.json.decodeFromString(
                    DisableHomezone.Response.serializer(),
                    text
                )
            } catch (t: Throwable) {
                Logging.logger.e(t) { "Request failed" }
                TicketingError.toTicketingError(t).toResponse()
            }
        }

        /**
         * Succeeds with a list of homezones; an empty JSON array decodes to an empty list, not an
         * error.
         */
        suspend fun fetchHomezones(token: String, baseURL: String): Any {
            return try {
                val path = "Homezones/GetHomezoneList"
                // Join base URL and path with exactly one slash
                val separator = if (baseURL.endsWith("/") || path.startsWith("/")) "" else "/"
                val url = baseURL + separator + path
                val raw: HttpResponse = httpClient.get(url) {
                    authorize(token)
                }
                val text = raw.bodyAsText(Charsets.UTF_8)
                val errorPayload = runCatching {
                    TicketCaches.json.decodeFromString(
                        ErrorResponse.serializer().nullable,
                        text
                    )?.error
                }.getOrNull()
                if (errorPayload != null) {
                    return when (errorPayload.code) {
                        -1101 -> TicketingError.fromCode(ErrorCode.IncorrectDeviceId, errorPayload.message)
                        -1012 -> TicketingError.fromCode(ErrorCode.NoTicketAvailableWithTheID, errorPayload.message)
                        else -> TicketingError(errorPayload.code, errorPayload.message)
                    }.toResponse()
                }
                TicketCaches.json.decodeFromString(
                    ListSerializer(Homezone.serializer()),
                    text
                )
            } catch (t: Throwable) {
                Logging.logger.e(t) { "Request failed" }
                TicketingError.toTicketingError(t).toResponse()
            }
        }

        /**
         * A null payload is still sent as the request body.
         */
        suspend fun fetchOrderDetail(
            payload: OrderDetailPayload?,
            token: String,
            baseURL: String
        ): Any {
            return try {
                // Snapshot of the client so the whole request uses one instance.
                val client = httpClient
                val path = "Shop/DetailOrder"
                // Join base URL and path with exactly one slash
                val separator = if (baseURL.endsWith("/") || path.startsWith("/")) "" else "/"
                val url = baseURL + separator + path
                val raw: HttpResponse = client.post(url) {
                            contentType(ContentType.Application.Json)
                            authorize(token)
                            setBody(payload)
                        }
                val text = raw.bodyAsText(Charsets.UTF_8)
                val errorPayload = runCatching {
                    TicketCaches.json.decodeFromString(
                        ErrorResponse.serializer().nullable,
                        text
                    )?.error
                }.getOrNull()
                if (errorPayload != null) {
                    return when (errorPayload.code) {
                        -1101 -> TicketingError.fromCode(ErrorCode.IncorrectDeviceId, errorPayload.message)
                        -1012 -> TicketingError.fromCode(ErrorCode.NoTicketAvailableWithTheID, errorPayload.message)
                        else -> TicketingError(errorPayload.code, errorPayload.message)
                    }.toResponse()
                }
                TicketCaches.json.decodeFromString(
                    OrderResult.serializer(),
                    text
                )
            } catch (t: Throwable) {
                Logging.logger.e(t) { "Request failed" }
                TicketingError.toTicketingError(t).toResponse()
            }
        }

    }

}
