package app.shop

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.decodeFromString
import personalization.GetFavouriteProductsRequest
import ticketing.error.ErrorCode
import ticketing.error.TicketingError
import ticketing.error.fromThrowable
import ticketing.error.toResponse
import ticketing.TicketCaches

class ShopApi {

    private companion object {
        lateinit var httpClient: HttpClient
    }

    // Fetches ticket data through the shared HTTP client; failures are logged and returned as error responses.
    object EntitlementRepository {
        /**
         * Returns the raw body text on success, or an error response object on any failure, so
         * callers must check the result type.
         */
        suspend fun fetchTicketsJson(url: String, authHeader: String): Any? {
            try {
                val response =
                    httpClient.request {
                        url(url)
                        Db.g_2.d(this, authHeader)
                        method = eb.v_2.b()
                    }
                return response.body<String>()
            } catch (e: Throwable) {
                // Throwable is caught, so cancellation of the calling coroutine is also logged and
                // returned as an error rather than rethrown.
                Logging.logger.e(e) { LogMessages.requestFailed }
                return TicketingError.fromThrowable(
                    e
                ).toResponse()
            }
        }

        suspend fun fetchUnusedTickets(url: String, authHeader: String): Any? {
            /* /OData/Ticket/?
            $count=true
            &$filter=(Usage eq 0)
            &$orderby=Created asc
            &$skip=0 */
            try {
                val unusedTicketsUrlPart =
                    if (url.endsWith("/") || (
                            "/OData/Ticket/?" +
                                    "\$count=true&" +
                                    "\$filter=(Usage eq 0)&" +
                                    "\$orderby=Created asc&" +
                                    "\$skip=0"
                            ).startsWith("/")
                    ) ""
                    else "/"

                val response = httpClient.request {
                    url(
                        "$url$unusedTicketsUrlPart" +
                                "/OData/Ticket/?" +
                                "\$count=true&" +
                                "\$filter=(Usage eq 0)&" +
                                "\$orderby=Created asc&" +
                                "\$skip=0"
                    )
                    Db.g_2.d(this, authHeader)
                    method = eb.v_2.c()
                }

                // The body is always read as UTF-8, whatever charset the response declares.
                val ticket: String = response.bodyAsText(Charsets.UTF_8)
                // A body that cannot be read as an error response falls through to the regular decoding.
                runCatching {
                    val error = TicketCaches.primary.decodeFromString<ErrorResponse?>(ticket)?.error

                    if (error != null) {
                        // Only -1101 and -1012 map to named error codes; any other messageID is
                        // returned with its own number and message.
                        val code = if (error.messageID == -1101)
                            ErrorCode.IncorrectDeviceId
                        else if (error.messageID == -1012) {
                            ErrorCode.NoTicketAvailableWithTheID
                        } else {
                            // This returns from fetchUnusedTickets itself, not just from the
                            // runCatching lambda, because the lambda is inline.
                            return TicketingError(error.messageID, error.message).toResponse()
                        }
                        return TicketingError.fromError(code, error.message).toResponse()
                    }
                }

                // A body that neither decodes as an error envelope with a non-null error nor as
                // this response type throws, and the catch below turns that into an error
                // response.
                return TicketCaches.primary.decodeFromString<GetFavouriteProductsRequest.Response>(
                    ticket
                )
            } catch (e: Throwable) {
                Logging.logger.e(e) { LogMessages.requestFailed }
                return TicketingError.fromThrowable(e).toResponse()
            }
        }

        suspend fun fetchUsedTickets(url: String, authHeader: String): Any? {
            /* OData/Ticket/?
            $expand=TicketProperty
            &$count=true
            &$filter=(
            Usage eq 2)
            &$orderby=Created desc
            &$skip=0 */

            try {
                val unusedTicketsUrlPart =
                    if (url.endsWith("/") || (
                            "OData/Ticket/?" +
                                    "\$expand=TicketProperty&" +
                                    "\$count=true&" +
                                    "\$filter=(Usage eq 2)&" +
                                    "\$orderby=Created desc&" +
                                    "\$skip=0"
                            ).startsWith("/")
                    )
                        ""
                    else
                        "/"

                val response = httpClient.request {
                    url(
                        "$url$unusedTicketsUrlPart" +
                                "OData/Ticket/?" +
                                "\$expand=TicketProperty&" +
                                "\$count=true&" +
                                "\$filter=(Usage eq 2)&" +
                                "\$orderby=Created desc&" +
                                "\$skip=0"
                    )
                    Db.g_2.d(this, authHeader)
                    method = eb.v_2.c()
                }

                val ticket: String = response.bodyAsText(Charsets.UTF_8)

                // A body that cannot be read as an error response falls through to the regular decoding.
                runCatching {
                    val error = TicketCaches.primary.decodeFromString<ErrorResponse?>(ticket)?.error

                    if (error != null) {
                        val code = if (error.messageID == -1101) ErrorCode.IncorrectDeviceId
                        else if (error.messageID == -1012) {
                            ErrorCode.NoTicketAvailableWithTheID
                        } else {
                            return TicketingError(error.messageID, error.message).toResponse()
                        }
                        return TicketingError.fromError(code, error.message).toResponse()
                    }
                }

                return TicketCaches.primary.decodeFromString<GetFavouriteProductsRequest.Response>(
                    ticket
                )
            } catch (e: Throwable) {
                Logging.logger.e(e) { LogMessages.requestFailed }
                return TicketingError.fromThrowable(e).toResponse()
            }
        }
    }

}
