package app.shop

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.builtins.nullable
import kotlin.reflect.KClass
import ticketing.efa.TariffAreaResponse
import ticketing.efa.TariffScopeResponse
import ticketing.efa.TicketDetailsResponse
import ticketing.error.ErrorCode
import ticketing.error.TicketingError
import ticketing.error.toResponse
import ticketing.error.toTicketingError
import ticketing.TicketCaches

// ShopApi holds the shared HTTP client; ProductRequests loads tariff areas, tariff scopes
// and ticket details from the given URLs.
class ShopApi {

    companion object {

        /**
         * Must be assigned before any fetch. Reading it unassigned throws, and the fetch functions
         * catch that and return it as a failed Result, not a crash.
         */
        private lateinit var httpClient: HttpClient

    }

    /**
     * All three fetches share one flow. The body is read once as text, checked for an error
     * object, and only then decoded as the expected response type.
     */
    object ProductRequests {

        /**
         * Never throws. Every failure, whether network, HTTP or decoding, comes back as a failed
         * Result built by toResponse.
         */
        suspend fun fetchTariffArea(url: String): Result<TariffAreaResponse> {
            try {
                val httpResponse = httpClient.post {
                    url(url)
                }

                // Simple types are read straight from the body, anything else is decoded from the text
                val responseType: KClass<*> = TariffAreaResponse::class
                if (responseType == String::class || responseType == Int::class ||
                    responseType == Double::class || responseType == Boolean::class
                ) {
                    return Result.success(httpResponse.body<TariffAreaResponse>())
                }

                // The body is read once as text so the same string can be decoded twice: first as
                // an error, then as the response.
                val responseBody = httpResponse.bodyAsText()

                // Check for different types of errors
                runCatching {
                    // This is decoded with the nullable serializer, so a literal null body gives
                    // null instead of throwing. runCatching swallows any decode failure, for
                    // example when the body has another shape, and control falls through to the
                    // normal decode.
                    val errorResponse = TicketCaches.getPrimaryCache().decodeFromString(ErrorResponse.serializer().nullable, responseBody)

                    // Only a present error object counts as a failure. A body whose error field is
                    // missing or null goes on to the normal decode.
                    if (errorResponse?.error != null) {
                        // This return leaves fetchTariffArea itself, not just the runCatching
                        // block, because runCatching is inline. Codes -1101 and -1012 map to named
                        // ErrorCodes. Any other code keeps its raw number and message.
                        return when (errorResponse.error.code) {
                            -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, errorResponse.error.message)
                            -1012 -> TicketingError.fromError(
                                ErrorCode.NoTicketAvailableWithTheID,
                                errorResponse.error.message
                            )
                            else -> TicketingError(errorResponse.error.code, errorResponse.error.message)
                        }.toResponse()
                    }
                }

                // This runs only when no error object was found. If the body does not match
                // TariffAreaResponse, the exception reaches the catch below.
                val postTicketResponse = TicketCaches.getPrimaryCache().decodeFromString(TariffAreaResponse.serializer(), responseBody)
                return Result.success(postTicketResponse)
            } catch (e: Throwable) {
                Logging.getInstance().e(e, LogMessages.API_SHOP_SEARCHSTOP_FAILED)
                // Converts any caught Throwable into a TicketingError so callers always get a
                // Result.
                return TicketingError.toTicketingError(e).toResponse()
            }
        }

        /**
         * Same flow as fetchTariffArea, but the body is decoded as TariffScopeResponse.
         */
        suspend fun fetchTariffScope(url: String): Result<TariffScopeResponse> {
            try {
                val httpResponse = httpClient.post {
                    url(url)
                }

                // Simple types are read straight from the body, anything else is decoded from the text
                val responseType: KClass<*> = TariffScopeResponse::class
                if (responseType == String::class || responseType == Int::class ||
                    responseType == Double::class || responseType == Boolean::class
                ) {
                    return Result.success(httpResponse.body<TariffScopeResponse>())
                }

                val responseBody = httpResponse.bodyAsText()

                // Check for different types of errors
                runCatching {
                    val errorResponse = TicketCaches.getPrimaryCache().decodeFromString(ErrorResponse.serializer().nullable, responseBody)

                    if (errorResponse?.error != null) {
                        // This is a non-local return from fetchTariffScope. Unmapped codes keep
                        // their raw value.
                        return when (errorResponse.error.code) {
                            -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, errorResponse.error.message)
                            -1012 -> TicketingError.fromError(
                                ErrorCode.NoTicketAvailableWithTheID,
                                errorResponse.error.message
                            )
                            else -> TicketingError(errorResponse.error.code, errorResponse.error.message)
                        }.toResponse()
                    }
                }

                val tariffScopeResponse = TicketCaches.getPrimaryCache().decodeFromString(TariffScopeResponse.serializer(), responseBody)
                return Result.success(tariffScopeResponse)
            } catch (e: Throwable) {
                Logging.getInstance().e(e, LogMessages.API_SHOP_SEARCHSTOP_FAILED)
                return TicketingError.toTicketingError(e).toResponse()
            }
        }

        /**
         * Same flow as fetchTariffArea, but the body is decoded as TicketDetailsResponse.
         */
        suspend fun fetchTicketDetails(url: String): Result<TicketDetailsResponse> {
            try {
                val httpResponse = httpClient.post {
                    url(url)
                }

                // Simple types are read straight from the body, anything else is decoded from the text
                val responseType: KClass<*> = TicketDetailsResponse::class
                if (responseType == String::class || responseType == Int::class ||
                    responseType == Double::class || responseType == Boolean::class
                ) {
                    return Result.success(httpResponse.body<TicketDetailsResponse>())
                }

                val responseBody = httpResponse.bodyAsText()

                // Check for different types of errors
                runCatching {
                    val errorResponse = TicketCaches.getPrimaryCache().decodeFromString(ErrorResponse.serializer().nullable, responseBody)

                    if (errorResponse?.error != null) {
                        // This is a non-local return from fetchTicketDetails. Here -1012 becomes
                        // NoTicketAvailableWithTheID.
                        return when (errorResponse.error.code) {
                            -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, errorResponse.error.message)
                            -1012 -> TicketingError.fromError(
                                ErrorCode.NoTicketAvailableWithTheID,
                                errorResponse.error.message
                            )
                            else -> TicketingError(errorResponse.error.code, errorResponse.error.message)
                        }.toResponse()
                    }
                }

                val ticketDetailsResponse = TicketCaches.getPrimaryCache().decodeFromString(TicketDetailsResponse.serializer(), responseBody)
                return Result.success(ticketDetailsResponse)
            } catch (e: Throwable) {
                Logging.getInstance().e(e, LogMessages.API_SHOP_SEARCHSTOP_FAILED)
                return TicketingError.toTicketingError(e).toResponse()
            }
        }
    }


}
