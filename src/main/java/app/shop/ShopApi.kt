package app.shop

import app.client.bodyAsText
import app.config.TariffNetLoggingFlags
import app.network.HttpClient
import app.request.get
import ticketing.TicketCaches
import ticketing.efa.MunicipalityRequest
import ticketing.efa.MunicipalityStopsRequest
import ticketing.efa.ProductInstanceRequest
import ticketing.error.ErrorCode
import ticketing.error.TicketingError
import ticketing.error.toResponse
import ticketing.error.toTicketingError

// Shared HTTP client holder and the ProductRequests object, which fetch municipality,
// stop and product instance data.
object ShopApi {
    /**
     * Must be set through initHttpClient before any request; otherwise the lateinit access throws,
     * which the runCatching around get turns into an error response.
     */
    private lateinit var httpClient: HttpClient

    fun initHttpClient(tariffNetLoggingFlags: TariffNetLoggingFlags) {
        // Later calls keep the first client, so logging flags passed after the first call have no
        // effect.
        if (::httpClient.isInitialized) return

        httpClient = HttpClient { configure(tariffNetLoggingFlags) }
    }

    object ProductRequests {
        suspend fun requestMunicipality(url: String): Response<MunicipalityRequest.Response> {
            // Network failures become error responses instead of propagating, so callers always
            // get a Response.
            val response = runCatching { httpClient.get(url) }
                .getOrElse {
                    logger.e(it) { "Request failed" }
                    return TicketingError.toTicketingError(it).toResponse()
                }

            val data = runCatching { response.bodyAsText(Charsets.UTF_8) }.getOrElse {
                logger.e(it) { "Request failed" }
                return TicketingError.toTicketingError(it).toResponse()
            }

            // The server may answer with an error object instead of the expected payload
            runCatching {
                // Decoding happens twice on the same text: once here as a possible error object,
                // once below as the expected response.
                val error = TicketCaches.primary.decodeFromString<ErrorResponse?>(data)?.error
                if (error != null) {
                    // Only -1101 and -1012 map to named error codes; any other messageID is passed
                    // through unchanged with the server's message.
                    val ticketingError = when (error.messageID) {
                        -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, error.message)
                        -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, error.message)
                        else -> TicketingError(error.messageID, error.message)
                    }
                    // This non-local return leaves the whole function from inside the runCatching
                    // lambda, so the payload decode is skipped when an error object is present.
                    return ticketingError.toResponse()
                }
            }

            // If neither an error object nor a valid payload decodes, the decode exception is
            // logged and returned as a TicketingError response.
            return runCatching { TicketCaches.primary.decodeFromString<MunicipalityRequest.Response>(data) }.getOrElse {
                logger.e(it) { "Request failed" }
                TicketingError.toTicketingError(it).toResponse()
            }
        }

        suspend fun requestMunicipalityStops(url: String): Response<MunicipalityStopsRequest.Response> {
            val response = runCatching { httpClient.get(url) }
                .getOrElse {
                    logger.e(it) { "Request failed" }
                    return TicketingError.toTicketingError(it).toResponse()
                }

            val data = runCatching { response.bodyAsText(Charsets.UTF_8) }.getOrElse {
                logger.e(it) { "Request failed" }
                return TicketingError.toTicketingError(it).toResponse()
            }

            // The server may answer with an error object instead of the expected payload
            runCatching {
                // Same error-object check as in requestMunicipality; both decode passes use
                // TicketCaches.primary.
                val error = TicketCaches.primary.decodeFromString<ErrorResponse?>(data)?.error
                if (error != null) {
                    val ticketingError = when (error.messageID) {
                        -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, error.message)
                        -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, error.message)
                        else -> TicketingError(error.messageID, error.message)
                    }
                    return ticketingError.toResponse()
                }
            }

            return runCatching { TicketCaches.primary.decodeFromString<MunicipalityStopsRequest.Response>(data) }.getOrElse {
                logger.e(it) { "Request failed" }
                TicketingError.toTicketingError(it).toResponse()
            }
        }

        suspend fun requestProductInstance(url: String): Response<ProductInstanceRequest.Response> {
            val response = runCatching { httpClient.get(url) }
                .getOrElse {
                    logger.e(it) { "Request failed" }
                    return TicketingError.toTicketingError(it).toResponse()
                }

            val data = runCatching { response.bodyAsText(Charsets.UTF_8) }.getOrElse {
                logger.e(it) { "Request failed" }
                return TicketingError.toTicketingError(it).toResponse()
            }

            // The server may answer with an error object instead of the expected payload
            runCatching {
                // Same error-object check as in requestMunicipality; both decode passes use
                // TicketCaches.primary.
                val error = TicketCaches.primary.decodeFromString<ErrorResponse?>(data)?.error
                if (error != null) {
                    val ticketingError = when (error.messageID) {
                        -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, error.message)
                        -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, error.message)
                        else -> TicketingError(error.messageID, error.message)
                    }
                    return ticketingError.toResponse()
                }
            }

            return runCatching { TicketCaches.primary.decodeFromString<ProductInstanceRequest.Response>(data) }.getOrElse {
                logger.e(it) { "Request failed" }
                TicketingError.toTicketingError(it).toResponse()
            }
        }

    }

}
