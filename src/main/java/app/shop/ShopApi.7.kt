package app.shop

import app.ticketing.http.model.personalization.GetTicketEntitlementsRequest
import app.ticketing.personalization.PersonalizationTicket
import kotlinx.serialization.builtins.nullable
import ticketing.error.ErrorCode
import ticketing.error.TicketingError
import ticketing.error.toResponse
import ticketing.error.toTicketingError

class ShopApi {

    companion object {
        /**
         * Must be initialized before any repository call; touching it while unset throws, which
         * the catch blocks turn into an error result.
         */
        private lateinit var httpClient: IHttpClient
    }

    object EntitlementRepository {

        suspend fun fetchEntitlements(baseURL: String, token: String): Result<GetTicketEntitlementsRequest.Response> {
            return try {
                httpClient
                    .url(baseURL)
                    .headers {
                        bearerToken = token
                    }
                    .execute()
                    .apiRepsonse {
                        // The error shape is probed first because error replies share the channel
                        // with success replies; a body that does not parse as ErrorResponse yields
                        // null and falls through to the normal decode.
                        decodeFromStringCatching(
                            ErrorResponse.serializer().nullable,
                            it,
                        )
                            ?.error
                            ?.let { error ->
                                val errorCode: ErrorCode? =
                                    when (error.messageID) {
                                        -1101 -> ErrorCode.IncorrectDeviceId
                                        -1012 -> ErrorCode.NoTicketAvailableWithTheID
                                        else -> null
                                    }
                                // Only -1101 and -1012 map to a known ErrorCode; any other
                                // messageID is passed through as the raw code with the server
                                // message. Both branches return from fetchEntitlements itself, so
                                // the success decode below never runs for an error body.
                                errorCode?.let { err ->
                                    return TicketingError.fromError(err, error.message).toResponse()
                                } ?: return TicketingError(
                                    code = error.messageID,
                                    message = error.message
                                ).toResponse()
                            }
                        // Each entitlement is copied with imageValues rebuilt from annotation and
                        // images, replacing whatever the server sent in that field.
                        decodeFromString(GetTicketEntitlementsRequest.Response.serializer(), it)
                            .map {
                                it.copy(
                                    entitlements = it.entitlements.map { entitlement ->
                                        // Collect the annotation and every non-empty image value into one list
                                        buildList {
                                            // The annotation goes first, so for an annotation "A"
                                            // and images ["x", "", "y"] imageValues becomes ["A",
                                            // "x", "y"]; blank values are dropped and an
                                            // entitlement with neither ends up with an empty list.
                                            if (entitlement.annotation?.isNotEmpty() == true)
                                                add(entitlement.annotation)
                                            if (entitlement.images?.isNotEmpty() == true) {
                                                entitlement.images.forEach { image ->
                                                    if (image.value.isNotEmpty())
                                                        add(image.value)
                                                }
                                            }
                                        }.let { images ->entitlement.copy(
                                            imageValues = images,
                                        ) }
                                    }
                                )
                            }
                    }
            } catch (throwable: Throwable) {
                // Any throwable, including decoding and transport failures, is logged and
                // converted into a TicketingError result, so callers only ever see a Result and
                // never an exception.
                logger.e(throwable, logFetchError)
                TicketingError.toTicketingError(throwable).toResponse()
            }
        }

        /**
         * Same request and error mapping as fetchEntitlements, but against the fixed OData query
         * that expands Ticket and selects only the listed fields, and without the imageValues
         * rebuild.
         */
        suspend fun fetchEntitlementsRaw(baseURL: String, token: String): Result<GetTicketEntitlementsRequest.Response> {
            return try {
                httpClient
                    .appendPathToUrl(
                        baseURL,
                        "/OData/TicketEntitlement/?\$expand=Ticket&\$select=ID,UserID,Created,Annotation,EligibleUntil,EligibleFrom,Approved,Usage,Status",
                    )
                    .headers {
                        bearerToken = token
                    }
                    .execute()
                    .apiRepsonse {
                        decodeFromStringCatching(
                            ErrorResponse.serializer().nullable,
                            it,
                        )
                            ?.error
                            ?.let { error ->
                                val errorCode: ErrorCode? =
                                    when (error.messageID) {
                                        -1101 -> ErrorCode.IncorrectDeviceId
                                        -1012 -> ErrorCode.NoTicketAvailableWithTheID
                                        else -> null
                                    }
                                // Identical mapping to fetchEntitlements; a change to the known
                                // codes must be made in all three methods.
                                errorCode?.let { err ->
                                    return TicketingError.fromError(err, error.message).toResponse()
                                } ?: return TicketingError(
                                    code = error.messageID,
                                    message = error.message
                                ).toResponse()
                            }
                        decodeFromString(GetTicketEntitlementsRequest.Response.serializer(), it)
                    }
            } catch (throwable: Throwable) {
                logger.e(throwable, logFetchError)
                TicketingError.toTicketingError(throwable).toResponse()
            }
        }

        /**
         * A null ticket sends EmptyBody instead of a serialized ticket; the reply is decoded as
         * the created PersonalizationTicket.
         */
        suspend fun postTicket(items: PersonalizationTicket?, baseURL: String, token: String): Result<PersonalizationTicket> {
            return try {
                httpClient
                    .appendPathToUrl(baseURL, "OData/Ticket")
                    .post<PersonalizationTicket, _>(
                        ContentType.json(),
                        if (items != null) items else EmptyBody
                    )
                    .headers {
                        bearerToken = token
                    }
                    .execute()
                    .apiRepsonse {
                        decodeFromStringCatching(
                            ErrorResponse.serializer().nullable,
                            it,
                        )
                            ?.error
                            ?.let { error ->
                                val errorCode: ErrorCode? =
                                    when (error.messageID) {
                                        -1101 -> ErrorCode.IncorrectDeviceId
                                        -1012 -> ErrorCode.NoTicketAvailableWithTheID
                                        else -> null
                                    }
                                // Identical mapping to the other two methods.
                                errorCode?.let { err ->
                                    return TicketingError.fromError(err, error.message).toResponse()
                                } ?: return TicketingError(
                                    code = error.messageID,
                                    message = error.message
                                ).toResponse()
                            }
                        decodeFromString(PersonalizationTicket.serializer(), it)
                    }
            } catch (throwable: Throwable) {
                // Failures here are logged with the same fetch message as the read calls.
                logger.e(throwable, logFetchError)
                TicketingError.toTicketingError(throwable).toResponse()
            }
        }

    }

}
