package app.shop

import app.backend2.UploadTicketEntitlementImageRequest
import app.ticketing.personalization.PersonalizationTicket
import app.ticketing.personalization.TicketProperty
import http.addAuth
import io.ktor.client.HttpClient
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.builtins.nullable
import serialization.helpers.json
import ticketing.api.EntitlementUploadData
import ticketing.error.ErrorCode
import ticketing.error.TicketingError
import ticketing.error.from
import ticketing.error.toFailure

object ShopApi {

    /**
     * Must be assigned before any request; an uninitialized read throws inside the try below and
     * comes back as a failed Result, not a crash.
     */
    private lateinit var httpClient: HttpClient

    object EntitlementRepository {

        suspend fun uploadTicketEntitlementImage(
            data: EntitlementUploadData,
            baseUrl: String,
            authHeaderValue: String,
        ): Result<UploadTicketEntitlementImageRequest.Response> {
            return try {
                val path = "TicketEntitlement"
                // Joins base and path with exactly one slash: "api" gives "api/TicketEntitlement",
                // while "api/" is used as is. A base ending in several slashes keeps them all.
                val separator = if (baseUrl.endsWith("/") || path.startsWith("/")) "" else "/"
                // The upload data writes its own form parts into this builder, so the part names
                // and order come from EntitlementUploadData.
                val parts = formData { data.appendTo(this) }

                val response =
                    httpClient.submitFormWithBinaryData(baseUrl + separator + path, parts) {
                        addAuth(authHeaderValue)
                    }

                // The body is always decoded as UTF-8, whatever charset the response declares.
                val text = response.bodyAsText(Charsets.UTF_8)
                // An error body sent by the server takes precedence over the expected payload.
                runCatching {
                    // A body that is not an error object, or not valid JSON, makes this decode
                    // throw; runCatching swallows that so the body is then read as the expected
                    // payload. A literal JSON null decodes to null and likewise falls through.
                    val errorResponse: ErrorResponse? =
                        json.decodeFromString(ErrorResponse.serializer().nullable, text)
                    val error = errorResponse?.error
                    // An error object whose error field is absent or null is not treated as a
                    // failure, so decoding continues as a normal response.
                    if (error != null) {
                        // This return is non-local: runCatching is inline, so it leaves the whole
                        // function with the failure instead of only the lambda, and the success
                        // decode below never runs.
                        return when (error.messageID) {
                            -1012 -> TicketingError.fromError(
                                ErrorCode.NoTicketAvailableWithTheID,
                                error.message
                            )
                            -1101 -> TicketingError.fromError(
                                ErrorCode.IncorrectDeviceId,
                                error.message
                            )
                            else -> TicketingError(error.messageID, error.message)
                        }.toFailure()
                    }
                }
                // Reached only when no error body was found; a payload that does not match the
                // response type throws here and is turned into a failure by the catch.
                Result.success(
                    json.decodeFromString(UploadTicketEntitlementImageRequest.Response.serializer(), text)
                )
            } catch (error: Throwable) {
                logger.e(error) { "Request failed" }
                // Every failure, from the network, JSON decoding or the client setup, ends up as a
                // TicketingError failure, so callers never see an exception.
                TicketingError.from(error).toFailure()
            }
        }

        suspend fun fetchTicketProperty(
            data: TicketProperty?,
            baseUrl: String,
            authHeaderValue: String,
        ): Result<TicketProperty> {
            return try {
                val path = "OData/TicketProperty"
                val separator = if (baseUrl.endsWith("/") || path.startsWith("/")) "" else "/"

                val response =
                    httpClient.post(baseUrl + separator + path) {
                        contentType(ContentType.Application.Json)
                        // A null ticket property is still sent as the request body; what goes over
                        // the wire then depends on the client's content negotiation.
                        setBody(data)
                        addAuth(authHeaderValue)
                    }

                val text = response.bodyAsText(Charsets.UTF_8)
                // An error body sent by the server takes precedence over the expected payload.
                runCatching {
                    val errorResponse: ErrorResponse? =
                        json.decodeFromString(ErrorResponse.serializer().nullable, text)
                    val error = errorResponse?.error
                    if (error != null) {
                        return when (error.messageID) {
                            -1012 -> TicketingError.fromError(
                                ErrorCode.NoTicketAvailableWithTheID,
                                error.message
                            )
                            -1101 -> TicketingError.fromError(
                                ErrorCode.IncorrectDeviceId,
                                error.message
                            )
                            else -> TicketingError(error.messageID, error.message)
                        }.toFailure()
                    }
                }
                // Same error-first decoding as the upload call: only a body without an error
                // object is decoded as a TicketProperty.
                Result.success(json.decodeFromString(TicketProperty.serializer(), text))
            } catch (error: Throwable) {
                logger.e(error) { "Request failed" }
                TicketingError.from(error).toFailure()
            }
        }

        suspend fun fetchPersonalizationTicket(
            data: PersonalizationTicket?,
            baseUrl: String,
            authHeaderValue: String,
        ): Result<PersonalizationTicket> {
            return try {
                val path = "OData/Ticket"
                val separator = if (baseUrl.endsWith("/") || path.startsWith("/")) "" else "/"

                val response =
                    httpClient.post(baseUrl + separator + path) {
                        contentType(ContentType.Application.Json)
                        // As with the ticket property, a null ticket is still sent as the body.
                        setBody(data)
                        addAuth(authHeaderValue)
                    }

                val text = response.bodyAsText(Charsets.UTF_8)
                // An error body sent by the server takes precedence over the expected payload.
                runCatching {
                    val errorResponse: ErrorResponse? =
                        json.decodeFromString(ErrorResponse.serializer().nullable, text)
                    val error = errorResponse?.error
                    if (error != null) {
                        return when (error.messageID) {
                            -1012 -> TicketingError.fromError(
                                ErrorCode.NoTicketAvailableWithTheID,
                                error.message
                            )
                            -1101 -> TicketingError.fromError(
                                ErrorCode.IncorrectDeviceId,
                                error.message
                            )
                            else -> TicketingError(error.messageID, error.message)
                        }.toFailure()
                    }
                }
                Result.success(json.decodeFromString(PersonalizationTicket.serializer(), text))
            } catch (error: Throwable) {
                logger.e(error) { "Request failed" }
                TicketingError.from(error).toFailure()
            }
        }
    }
}
