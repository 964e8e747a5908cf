package app.shop

import app.gis.GisWfsRequestResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.accept
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.utils.io.charsets.Charsets
import serialization.ticketingJson
import ticketing.efa.TicketProductsResponse
import ticketing.efa.TicketTypesResponse
import ticketing.error.ErrorCode
import ticketing.error.ErrorResponses
import ticketing.error.toResponse
import ticketing.error.toTicketingError

// HTTP request helpers for ticket products, ticket types and GIS WFS requests.
class ShopApi {
    companion object {
        // Shared client; it has to be set up before any request runs.
        private lateinit var httpClient: HttpClient
    }

    object ProductRequests {
        /**
         * Sends a GET to url and returns either the decoded products or an error response built
         * from the server's error body or the thrown exception.
         */
        suspend fun requestProducts(url: String): TicketProductsResponse {
            return try {
                val response = httpClient.get(url)

                val responseString = response.bodyAsText(Charsets.UTF_8)

                try {
                    // The body is first tried as an error envelope. If it doesn't match that
                    // shape, decoding throws and the inner catch falls through to the normal
                    // parse, so the same string is decoded up to twice.
                    val error = ticketingJson.decodeFromString<ErrorResponse?>(responseString)
                    // A body that decodes but has no error field gives null here, so the flow
                    // continues to the product parse.
                    error?.error?.let {
                        // Only -1101 and -1012 map to named error codes. Any other messageID is
                        // passed through unchanged with the server's message.
                        val errorResponse = when (it.messageID) {
                            -1101 -> ErrorResponses.fromError(
                                ErrorCode.IncorrectDeviceId,
                                it.message
                            )

                            -1012 -> ErrorResponses.fromError(
                                ErrorCode.NoTicketAvailableWithTheID,
                                it.message
                            )

                            else -> ErrorResponses(it.messageID, it.message)
                        }

                        // The non-local return exits requestProducts directly, so a decoded server
                        // error is never parsed as a product list. A thrown exception here is
                        // swallowed by the inner catch, not the outer one.
                        return errorResponse.toResponse()
                    }
                } catch (_: Throwable) {
                    // No Error in the responseString as is expected continue with responseObject
                }

                val responseObject = ticketingJson.decodeFromString<TicketProductsResponse>(
                    responseString
                )
                responseObject
            } catch (throwable: Throwable) {
                shopApiLogger.e(throwable) { "Request failed" }
                // Any failure here becomes a ticketing error response instead of an exception.
                // This includes network errors, a missing httpClient setup and an undecodable
                // body, so callers always get a TicketProductsResponse back.
                ErrorResponses.toTicketingError(throwable).toResponse()
            }
        }

        /**
         * Same flow as requestProducts, but it decodes TicketTypesResponse on success.
         */
        suspend fun requestTicketTypes(url: String): TicketTypesResponse {
            return try {
                val response = httpClient.get(url)

                val responseString = response.bodyAsText(Charsets.UTF_8)

                try {
                    val error = ticketingJson.decodeFromString<ErrorResponse?>(responseString)
                    error?.error?.let{
                        val errorResponse = when(it.messageID){
                            -1101 -> ErrorResponses.fromError(ErrorCode.IncorrectDeviceId, it.message)

                            -1012 -> ErrorResponses.fromError(
                                ErrorCode.NoTicketAvailableWithTheID,
                                it.message
                            )

                            else -> ErrorResponses(it.messageID, it.message)
                        }

                        return errorResponse.toResponse()
                    }
                } catch (_: Throwable) {
                    // No Error in the responseString as is expected continue with responseObject
                }

                val responseObject = ticketingJson.decodeFromString<TicketTypesResponse>(
                    responseString
                )
                responseObject
            } catch (throwable: Throwable) {
                shopApiLogger.e(throwable) { "Request failed" }
                ErrorResponses.toTicketingError(throwable).toResponse()
            }
        }
    }

    object GisRequests {
        /**
         * Posts soapRequest as the body to path, asking for XML. The reply is still decoded as
         * JSON with ticketingJson, both for the error check and for the result.
         */
        suspend fun requestWfs(soapRequest: String?, path: String): GisWfsRequestResponse {
            return try {
                val response = httpClient.post(path) {
                    accept(ContentType.Text.Xml)
                    // A null soapRequest is passed straight to setBody.
                    setBody(soapRequest)
                }

                val responseString = response.bodyAsText(Charsets.UTF_8)
                try {
                    val error = ticketingJson.decodeFromString<ErrorResponse?>(responseString)
                    error?.error?.let{
                        val errorResponse = when(it.messageID){
                            -1101 -> ErrorResponses.fromError(ErrorCode.IncorrectDeviceId, it.message)

                            -1012 -> ErrorResponses.fromError(
                                ErrorCode.NoTicketAvailableWithTheID,
                                it.message
                            )

                            else -> ErrorResponses(it.messageID, it.message)
                        }

                        return errorResponse.toResponse()
                    }
                } catch (_: Throwable) {
                    // No Error in the responseString as is expected continue with responseObject
                }

                val responseObject = ticketingJson.decodeFromString<GisWfsRequestResponse>(responseString)
                responseObject
            } catch (throwable: Throwable) {
                shopApiLogger.e(throwable) { "Request failed" }
                ErrorResponses.toTicketingError(throwable).toResponse()
            }
        }
    }
}
