package app.shop

import call.body
import client.HttpClient
import common.json
import core.addAuthorization
import http.ContentTypes
import http.contentType
import app.ticket3.QRCodeRequestPayload
import app.ticket3.QRCodeResponse
import app.ticket3.QuotaTicketResponse
import app.ticket3.SubscriptionContractEndPayload
import app.ticket3.SubscriptionContractEndResponse
import request.get
import request.post
import request.setBody
import request.setUrl
import statement.bodyAsText
import ticketing.ErrorCode
import ticketing.error.TicketingError
import ticketing.toResponse
import ticketing.toTicketingError

/**
 * Holds the shared client for all shop endpoints; each request returns a typed response, with
 * failures reported inside it rather than thrown.
 */
object ShopApi {
    /**
     * Must be assigned before any request runs; reading it earlier throws
     * UninitializedPropertyAccessException, which the catch blocks turn into an error response.
     */
    private lateinit var httpClient: HttpClient

    /**
     * Shop Api requests
     */
    object ShopRequests {
        /**
         * Get a QR Code
         * @param payload Payload data for getting the QR Code
         * @param token token used for the authorization of the request
         * @param baseURL the base url
         * @return [QRCodeResponse]
         */
        suspend fun requestQrCode(
            payload: QRCodeRequestPayload?,
            token: String,
            baseURL: String
        ): QRCodeResponse {
            try {
                // Add a slash between base URL and path unless one of them already has it
                val separator = if (baseURL.endsWith("/") || "Shop/QRCode".startsWith("/")) "" else "/"
                val url = baseURL + separator + "Shop/QRCode"
                val response = httpClient
                    .post {
                        setUrl(url)
                        contentType(ContentTypes.Application.Json)
                        // A null payload is passed to setBody unchanged, along with the JSON
                        // content type.
                        setBody(payload)
                        addAuthorization(token)
                    }
                // Simple response types are read directly, all others are parsed from the body text
                val responseClass = QRCodeResponse::class
                // The response type here is never one of these simple types, so this branch is not
                // taken and the body is always read as text.
                if (responseClass == String::class || responseClass == Int::class ||
                    responseClass == Double::class || responseClass == Boolean::class
                ) {
                    return response.call.body<QRCodeResponse>()
                }
                val bodyString = response.bodyAsText(Charsets.UTF_8)
                // runCatching swallows a failed error-body decode, so a body that is not an
                // ErrorResponse falls through to the normal response decode below; the return
                // inside let still leaves the function.
                runCatching {
                    json.decodeFromString<ErrorResponse?>(bodyString)?.error?.let {
                        // An error body wins over a normal decode: -1101 and -1012 map to named
                        // error codes, any other messageID keeps its own id and message.
                        return when (it.messageID) {
                            -1101 -> toResponse(
                                ticketingError = TicketingError.fromError(
                                    ErrorCode.IncorrectDeviceId,
                                    it.message
                                )
                            )

                            -1012 -> toResponse(
                                ticketingError = TicketingError.fromError(
                                    ErrorCode.NoTicketAvailableWithTheID,
                                    it.message
                                )
                            )

                            else -> toResponse(
                                ticketingError = TicketingError(
                                    messageId = it.messageID,
                                    message = it.message
                                )
                            )
                        }
                    }
                }
                // Reached only when the body held no error object, or was not parseable as one.
                return json.decodeFromString<QRCodeResponse>(bodyString)
            } catch (throwable: Throwable) {
                // Every failure, from the network, the error-body mapping or the final decode, is
                // logged and turned into a response carrying a TicketingError, so callers never
                // see an exception.
                logger.e(throwable) { LogMessages.requestFailed }
                return toResponse(ticketingError = TicketingError.toTicketingError(throwable))
            }
        }

        /**
         * Gets the quota ticket with a plain GET carrying only the authorization, no body; errors
         * are handled the same way as for the QR code request.
         */
        suspend fun requestQuotaTicket(token: String, baseURL: String): QuotaTicketResponse {
            try {
                // Add a slash between base URL and path unless one of them already has it
                val separator = if (baseURL.endsWith("/") || "Shop/QuotaTicket".startsWith("/")) "" else "/"
                val url = baseURL + separator + "Shop/QuotaTicket"
                val response = httpClient
                    .get {
                        setUrl(url)
                        addAuthorization(token)
                    }
                // Simple response types are read directly, all others are parsed from the body text
                val responseClass = QuotaTicketResponse::class
                if (responseClass == String::class || responseClass == Int::class ||
                    responseClass == Double::class || responseClass == Boolean::class
                ) {
                    return response.call.body<QuotaTicketResponse>()
                }
                val bodyString = response.bodyAsText(Charsets.UTF_8)
                runCatching {
                    // Same error mapping as the QR code request: -1101 and -1012 get named codes,
                    // others keep their id.
                    json.decodeFromString<ErrorResponse?>(bodyString)?.error?.let {
                        return when (it.messageID) {
                            -1101 -> toResponse(
                                ticketingError = TicketingError.fromError(
                                    ErrorCode.IncorrectDeviceId,
                                    it.message
                                )
                            )

                            -1012 -> toResponse(
                                ticketingError = TicketingError.fromError(
                                    ErrorCode.NoTicketAvailableWithTheID,
                                    it.message
                                )
                            )

                            else -> toResponse(
                                ticketingError = TicketingError(
                                    messageId = it.messageID,
                                    message = it.message
                                )
                            )
                        }
                    }
                }
                // Reached only when no error object was found in the body.
                return json.decodeFromString<QuotaTicketResponse>(bodyString)
            } catch (throwable: Throwable) {
                // Failures are logged and returned as an error response instead of being thrown.
                logger.e(throwable) { LogMessages.requestFailed }
                return toResponse(ticketingError = TicketingError.toTicketingError(throwable))
            }
        }

        /**
         * Sends the contract end payload as JSON and maps error bodies in the same way as the
         * other shop requests.
         */
        suspend fun requestSubscriptionContractEnd(
            payload: SubscriptionContractEndPayload?,
            token: String,
            baseURL: String
        ): SubscriptionContractEndResponse {
            try {
                // Add a slash between base URL and path unless one of them already has it
                val separator =
                    if (baseURL.endsWith("/") || "Shop/SubscriptionContractEnd".startsWith("/")) "" else "/"
                val url = baseURL + separator + "Shop/SubscriptionContractEnd"
                val response = httpClient
                    .post {
                        setUrl(url)
                        contentType(ContentTypes.Application.Json)
                        setBody(payload)
                        addAuthorization(token)
                    }
                // Simple response types are read directly, all others are parsed from the body text
                val responseClass = SubscriptionContractEndResponse::class
                if (responseClass == String::class || responseClass == Int::class ||
                    responseClass == Double::class || responseClass == Boolean::class
                ) {
                    return response.call.body<SubscriptionContractEndResponse>()
                }
                val bodyString = response.bodyAsText(Charsets.UTF_8)
                runCatching {
                    // Error-body decode failures are ignored here too, so the normal decode below
                    // still runs.
                    json.decodeFromString<ErrorResponse?>(bodyString)?.error?.let {
                        return when (it.messageID) {
                            -1101 -> toResponse(
                                ticketingError = TicketingError.fromError(
                                    ErrorCode.IncorrectDeviceId,
                                    it.message
                                )
                            )

                            -1012 -> toResponse(
                                ticketingError = TicketingError.fromError(
                                    ErrorCode.NoTicketAvailableWithTheID,
                                    it.message
                                )
                            )

                            else -> toResponse(
                                ticketingError = TicketingError(
                                    messageId = it.messageID,
                                    message = it.message
                                )
                            )
                        }
                    }
                }
                // Reached only when the body held no error object.
                return json.decodeFromString<SubscriptionContractEndResponse>(bodyString)
            } catch (throwable: Throwable) {
                // Failures are logged and returned as an error response instead of being thrown.
                logger.e(throwable) { LogMessages.requestFailed }
                return toResponse(ticketingError = TicketingError.toTicketingError(throwable))
            }
        }
    }
}
