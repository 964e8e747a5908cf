package app.shop

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import response.RelationsForOrigDestResponse
import ticketing.efa.StopTariffResponse
import ticketing.efa.StopZoneResponse
import ticketing.error.ErrorCode
import ticketing.error.TicketingError
import ticketing.error.toResponse
import ticketing.error.toTicketingError

internal class ShopApi {
    companion object {
        /**
         * Must be assigned before any fetch; otherwise the access throws inside the try below and
         * surfaces as a failed Result, not a crash.
         */
        private lateinit var httpClient: HttpClient
    }

    // Product requests that fetch relations, stop tariffs and stop zones.
    object ProductRequests {
        /**
         * Returns a failure for transport errors, an error envelope in the body, or a body that
         * does not parse; success only when the body decodes as the response type.
         */
        suspend fun fetchRelationsForOrigDest(url: String): Result<RelationsForOrigDestResponse> {
            val body = try {
                // The body is read once as text so it can be decoded twice: first as an error
                // envelope, then as the real response.
                httpClient.get(url).bodyAsText()
            } catch (cause: Throwable) {
                logger.e(cause) { "Request failed" }
                // Any thrown cause, including an unset client, becomes a TicketingError failure
                // instead of propagating.
                return TicketingError.toTicketingError(cause).toResponse()
            }

            // A body holding an error envelope is turned into a failure; anything else is parsed below.
            runCatching {
                // A body that is not an error envelope makes this decode throw, and runCatching
                // swallows it so control falls through to the normal parse; an envelope with a
                // null error also falls through.
                body
                    .decodeFromString<ErrorResponse?>()?.error?.apply {
                        with(messageID) {
                            // Only -1101 and -1012 map to named codes; any other messageID is kept
                            // as the raw error code.
                            when (this) {
                                -1101 -> {
                                    // The return inside let is a non-local return from the
                                    // function, so it leaves through runCatching rather than being
                                    // caught by it.
                                    TicketingError.fromError(
                                        error = ErrorCode.IncorrectDeviceId,
                                        message = message,
                                    )
                                }

                                -1012 -> {
                                    TicketingError.fromError(
                                        error = ErrorCode.NoTicketAvailableWithTheID,
                                        message = message,
                                    )
                                }

                                else -> TicketingError(
                                    errorCode = this,
                                    message = message,
                                )
                            }
                        }.let { error -> return error.toResponse() }
                    }
            }

            return try {
                // Reached only when no error envelope was found; a decode failure here is logged
                // and turned into a failure like a transport error.
                Result.success(body.decodeFromString<RelationsForOrigDestResponse>())
            } catch (cause: Throwable) {
                logger.e(cause) { "Request failed" }
                TicketingError.toTicketingError(cause).toResponse()
            }
        }

        /**
         * Same flow as fetchRelationsForOrigDest: transport error, error envelope and parse
         * failure each yield a failed Result.
         */
        suspend fun fetchStopTariff(url: String): Result<StopTariffResponse> {
            val body = try {
                httpClient.get(url).bodyAsText()
            } catch (cause: Throwable) {
                logger.e(cause) { "Request failed" }
                return TicketingError.toTicketingError(cause).toResponse()
            }

            // A body holding an error envelope is turned into a failure; anything else is parsed below.
            runCatching {
                // A decode failure here means "not an error envelope" and is deliberately ignored
                // so the body is parsed below.
                body
                    .decodeFromString<ErrorResponse?>()?.error?.apply {
                        with(messageID) {
                            when (this) {
                                -1101 -> {
                                    TicketingError.fromError(
                                        error = ErrorCode.IncorrectDeviceId,
                                        message = message,
                                    )
                                }

                                -1012 -> {
                                    TicketingError.fromError(
                                        error = ErrorCode.NoTicketAvailableWithTheID,
                                        message = message,
                                    )
                                }

                                else -> TicketingError(
                                    errorCode = this,
                                    message = message,
                                )
                            }
                        }.let { error -> return error.toResponse() }
                    }
            }

            return try {
                Result.success(body.decodeFromString<StopTariffResponse>())
            } catch (cause: Throwable) {
                logger.e(cause) { "Request failed" }
                TicketingError.toTicketingError(cause).toResponse()
            }
        }

        /**
         * Same flow as fetchRelationsForOrigDest, differing only in the success type.
         */
        suspend fun fetchStopZone(url: String): Result<StopZoneResponse> {
            val body = try {
                httpClient.get(url).bodyAsText()
            } catch (cause: Throwable) {
                logger.e(cause) { "Request failed" }
                return TicketingError.toTicketingError(cause).toResponse()
            }

            // A body holding an error envelope is turned into a failure; anything else is parsed below.
            runCatching {
                // A decode failure here means "not an error envelope" and is deliberately ignored
                // so the body is parsed below.
                body
                    .decodeFromString<ErrorResponse?>()?.error?.apply {
                        with(messageID) {
                            when (this) {
                                -1101 -> {
                                    TicketingError.fromError(
                                        error = ErrorCode.IncorrectDeviceId,
                                        message = message,
                                    )
                                }

                                -1012 -> {
                                    TicketingError.fromError(
                                        error = ErrorCode.NoTicketAvailableWithTheID,
                                        message = message,
                                    )
                                }

                                else -> TicketingError(
                                    errorCode = this,
                                    message = message,
                                )
                            }
                        }.let { error -> return error.toResponse() }
                    }
            }

            return try {
                Result.success(body.decodeFromString<StopZoneResponse>())
            } catch (cause: Throwable) {
                logger.e(cause) { "Request failed" }
                TicketingError.toTicketingError(cause).toResponse()
            }
        }

    }

}
