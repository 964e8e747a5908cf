/*
 * Wraps one shared Ktor HttpClient that initHttpClient creates once and that every request
 * function in the nested objects reads, so initHttpClient has to run before any of them is called.
 * Most functions follow one path: join a base URL and a relative path, send the request, read the
 * body as text, try to read that text as an ErrorResponse envelope, and decode the expected
 * response type only when no error object is found. An error envelope becomes a TicketingError:
 * message id -1101 maps to ErrorCode.IncorrectDeviceId, -1012 maps to NoTicketAvailableWithTheID,
 * and any other id is kept with its message. Thrown exceptions are converted into an error value,
 * usually after logging, instead of reaching the caller. The nested objects differ in the JSON
 * instance they decode with, in how they attach credentials, and in whether they return a Result,
 * a typed response or Any, so a change to the shared error handling has to be repeated in each
 * copy.
 */
package app.shop

import Db.d
import app.backend2.UploadTicketEntitlementImageRequest
import app.config.TariffNetLoggingFlags
import app.device.fromEpochSeconds
import app.device.now
import app.gis.GisWfsRequestResponse
import app.homezone.AddHomezoneRequest
import app.homezone.AddHomezoneResponse
import app.homezone.DisableHomezone
import app.homezone.DisableHomezonePayload
import app.homezone.Homezone
import app.homezone.TicketSummary
import app.serialization.json
import app.ticket3.ActivatePayload
import app.ticket3.ActivateTicketResponse
import app.ticket3.CancelSubscriptionPayload
import app.ticket3.CancelSubscriptionResponse
import app.ticket3.CancellationInvoiceRequest
import app.ticket3.CancellationInvoiceResponse
import app.ticket3.ConfirmGuestOrderPayload
import app.ticket3.CreateCiBoOrderRequest
import app.ticket3.CreateOrderPayload
import app.ticket3.CreateOrderRequest
import app.ticket3.CreateOrderResponse
import app.ticket3.GetPaymentInfosResponse
import app.ticket3.OrderDetailPayload
import app.ticket3.OrderModifiedPayload
import app.ticket3.OrderModifiedResponse
import app.ticket3.OrderPaymentRequest
import app.ticket3.OrderPaymentResponse
import app.ticket3.OrderPaymentStatusResponse
import app.ticket3.PdfInvoiceRequestPayload
import app.ticket3.PdfInvoiceRequestResponse
import app.ticket3.PkPassRequestPayload
import app.ticket3.PkPassResponse
import app.ticket3.PriceDetailOrderPayload
import app.ticket3.PriceDetailOrderResponse
import app.ticket3.ProductListResponse
import app.ticket3.QRCodeRequestPayload
import app.ticket3.QRCodeResponse
import app.ticket3.QuotaTicketResponse
import app.ticket3.RefreshDeviceIdRequest
import app.ticket3.RefreshDeviceIdResponse
import app.ticket3.SubscriptionContractEndPayload
import app.ticket3.SubscriptionContractEndResponse
import app.ticket3.SubscriptionInfoPayload
import app.ticket3.SubscriptionInfoResponse
import app.ticket3.ValidateGuestOrderPayload
import app.ticket3.ValidateGuestOrderResponse
import app.ticketing.http.model.personalization.GetTicketEntitlementsRequest
import app.ticketing.personalization.PersonalizationTicket
import app.ticketing.personalization.TicketProperty
import common.json
import core.addAuthorization
import errors.ErrorCode
import errors.TicketingErrorType
import errors.asFailure
import errors.from
import errors.toFailure
import errors.toResponse
import errors.toTicketingError
import http.ContentTypes
import http.addAuth
import http.authorize
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.fromHttpToGmtDate
import io.ktor.util.AttributeKey
import io.ktor.utils.io.charsets.Charsets
import kotlin.reflect.KClass
import kotlin.time.Duration.Companion.seconds
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import model.ValidateBasketRequest
import model.VoucherStatusRequest
import personalization.GetFavouriteProductsRequest
import request.setUrl
import response.RelationsForOrigDestResponse
import serialization.appJson
import serialization.helpers.CacheJson
import serialization.helpers.json
import serialization.json
import serialization.ticketingJson
import ticketing.ErrorCode
import ticketing.TicketCaches
import ticketing.api.EntitlementUploadData
import ticketing.api.TicketType
import ticketing.efa.MunicipalityRequest
import ticketing.efa.MunicipalityStopsRequest
import ticketing.efa.ProductInstanceRequest
import ticketing.efa.StopTariffResponse
import ticketing.efa.StopZoneResponse
import ticketing.efa.TariffAreaResponse
import ticketing.efa.TariffScopeResponse
import ticketing.efa.TicketDetailsResponse
import ticketing.efa.TicketProductsResponse
import ticketing.efa.TicketTypesResponse
import ticketing.error.ErrorCode
import ticketing.error.ErrorResponses
import ticketing.error.TicketingError
import ticketing.error.TicketingErrorResponse
import ticketing.error.from
import ticketing.error.fromThrowable
import ticketing.error.toFailure
import ticketing.error.toResponse
import ticketing.error.toTicketingError
import ticketing.http.model.shop.CheckDeleteDependencies
import ticketing.http.model.shop.CreateOrderRequest
import ticketing.http.model.shop.ListOrdersV2Request
import ticketing.identity.FederatedActivationAuthority
import ticketing.municipality.json
import ticketing.shop.CreateOrderResultPayload
import ticketing.shop.OrderResult
import ticketing.toResponse
import ticketing.toTicketingError
import util.json

// Shared HTTP client holder and the ProductRequests object, which fetch municipality,
// stop and product instance data.
object ShopApi {
    /**
     * Set only by initHttpClient and never replaced afterwards. Because it is lateinit, reading it
     * before initialization throws UninitializedPropertyAccessException. The request functions
     * shown read it inside their try or runCatching blocks, so that exception comes back as an
     * error value like any other request failure.
     */
    private lateinit var httpClient: HttpClient

    /**
     * Must be called before any request in this object. Only the first call builds the client.
     * Later calls return at once, so the logging flags passed to them have no effect on the client
     * already in use.
     */
    fun initHttpClient(tariffNetLoggingFlags: TariffNetLoggingFlags) {
        // The isInitialized check on the property reference is what makes repeated calls harmless.
        // Without it, each call would replace the client that the running requests share.
        if (::httpClient.isInitialized) return

        // The builder block applies the project's configure extension with the given flags. Every
        // request sent through ShopApi inherits whatever that configuration installs.
        httpClient = HttpClient { configure(tariffNetLoggingFlags) }
    }

    /**
     * These functions take a complete URL from the caller and do no base and path joining of their
     * own. Some return a Response, some a Result, and some the response type itself, and each type
     * needs matching toResponse conversions on the error paths.
     */
    object ProductRequests {
        /**
         * Has three failure exits, one each for sending, reading the text and decoding. Between
         * reading and decoding there is an error-envelope check. Each exit logs the throwable and
         * returns it converted by TicketingError.toTicketingError.
         */
        suspend fun requestMunicipality(url: String): Response<MunicipalityRequest.Response> {
            // runCatching and getOrElse are inline, so the return inside getOrElse leaves
            // requestMunicipality directly with the error response. The later steps never run for
            // a failed request.
            val response = runCatching { httpClient.get(url) }
                .getOrElse {
                    logger.e(it) { "Request failed" }
                    return TicketingError.toTicketingError(it).toResponse()
                }

            // The UTF-8 charset is passed in explicitly, so the text is decoded the same way
            // whatever charset the response declares.
            val data = runCatching { response.bodyAsText(Charsets.UTF_8) }.getOrElse {
                logger.e(it) { "Request failed" }
                return TicketingError.toTicketingError(it).toResponse()
            }

            // The server may answer with an error object instead of the expected payload
            runCatching {
                // The body is decoded as a nullable ErrorResponse with TicketCaches.primary. A
                // literal null body, or an envelope whose error is null, skips the branch below.
                // If this decoding throws, runCatching discards the exception and control falls
                // through to the normal payload decoding.
                val error = TicketCaches.primary.decodeFromString<ErrorResponse?>(data)?.error
                if (error != null) {
                    // Worked case: an error whose messageID is -1012 becomes
                    // fromError(NoTicketAvailableWithTheID, message). An id of -7 matches neither
                    // branch and is kept as TicketingError(-7, message).
                    val ticketingError = when (error.messageID) {
                        -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, error.message)
                        -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, error.message)
                        else -> TicketingError(error.messageID, error.message)
                    }
                    // This return is non-local: it leaves requestMunicipality itself, not just the
                    // runCatching lambda. The error response is therefore not swallowed by
                    // runCatching and is not overwritten by the payload decoding below.
                    return ticketingError.toResponse()
                }
            }

            // This is reached only when no error object was found. A body that fits neither shape
            // fails here, is logged, and comes back as a converted error response.
            return runCatching { TicketCaches.primary.decodeFromString<MunicipalityRequest.Response>(data) }.getOrElse {
                logger.e(it) { "Request failed" }
                TicketingError.toTicketingError(it).toResponse()
            }
        }

        /**
         * Same three-stage flow as requestMunicipality, but the final decode targets
         * MunicipalityStopsRequest.Response. Edits to the error mapping must be repeated in both
         * copies.
         */
        suspend fun requestMunicipalityStops(url: String): Response<MunicipalityStopsRequest.Response> {
            // A transport failure returns here, before any body is read.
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
                // Reuses TicketCaches.primary, the same decoder the payload step below uses.
                val error = TicketCaches.primary.decodeFromString<ErrorResponse?>(data)?.error
                if (error != null) {
                    val ticketingError = when (error.messageID) {
                        -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, error.message)
                        -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, error.message)
                        else -> TicketingError(error.messageID, error.message)
                    }
                    // Leaves requestMunicipalityStops immediately, through the inline runCatching.
                    return ticketingError.toResponse()
                }
            }

            // Decoding failures are logged and converted exactly as transport failures are.
            return runCatching { TicketCaches.primary.decodeFromString<MunicipalityStopsRequest.Response>(data) }.getOrElse {
                logger.e(it) { "Request failed" }
                TicketingError.toTicketingError(it).toResponse()
            }
        }

        /**
         * Third copy of the same flow; only the decoded type, ProductInstanceRequest.Response,
         * differs.
         */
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
                // The error check runs before the payload decode, so an error body never gets
                // decoded as a product instance.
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

            // A payload that does not match ProductInstanceRequest.Response ends here as a
            // converted TicketingError.
            return runCatching { TicketCaches.primary.decodeFromString<ProductInstanceRequest.Response>(data) }.getOrElse {
                logger.e(it) { "Request failed" }
                TicketingError.toTicketingError(it).toResponse()
            }
        }

        // Product requests that fetch relations, stop tariffs and stop zones.
        suspend fun fetchRelationsForOrigDest(url: String): Result<RelationsForOrigDestResponse> {
            // The try expression yields the body text. The catch branch returns from the function
            // at once, so later code can rely on body being set.
            val body = try {
                httpClient.get(url).bodyAsText()
            } catch (cause: Throwable) {
                logger.e(cause) { "Request failed" }
                // Transport and reading errors share this one exit, unlike requestMunicipality,
                // which separates them.
                return TicketingError.toTicketingError(cause).toResponse()
            }

            // A body holding an error envelope is turned into a failure; anything else is parsed below.
            runCatching {
                // Decodes through a String extension instead of naming a Json instance. Any
                // exception it throws is dropped by the enclosing runCatching, and parsing
                // continues below.
                body
                    .decodeFromString<ErrorResponse?>()?.error?.apply {
                        // Inside apply, message refers to the error's own property.
                        // with(messageID) makes the id the receiver, so the else branch passes
                        // that id as errorCode. The let that follows returns from
                        // fetchRelationsForOrigDest with the built error.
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

            // Wraps the decoded payload in Result.success. A parse failure is logged and converted
            // into a failed result.
            return try {
                Result.success(body.decodeFromString<RelationsForOrigDestResponse>())
            } catch (cause: Throwable) {
                logger.e(cause) { "Request failed" }
                TicketingError.toTicketingError(cause).toResponse()
            }
        }

        /**
         * Same structure as fetchRelationsForOrigDest, decoding StopTariffResponse.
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
                // A body that is not an error envelope leaves this block without effect.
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
         * Same structure again, decoding StopZoneResponse; the error mapping is a separate copy
         * that must be kept in step with the others.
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

            // Reached only when the body carried no error object.
            return try {
                Result.success(body.decodeFromString<StopZoneResponse>())
            } catch (cause: Throwable) {
                logger.e(cause) { "Request failed" }
                TicketingError.toTicketingError(cause).toResponse()
            }
        }

        // ShopApi holds the shared HTTP client; ProductRequests loads tariff areas, tariff scopes
        // and ticket details from the given URLs.

        suspend fun fetchTariffArea(url: String): Result<TariffAreaResponse> {
            // The single try covers sending, reading, the error check and decoding. Every failure
            // goes to the one catch at the end, which logs under the fixed key
            // LogMessages.API_SHOP_SEARCHSTOP_FAILED.
            try {
                // Sends a POST whose only setting is the URL, with no body or headers added here.
                // This differs from the GET used by the request functions above.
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

                // No charset is given, so Ktor uses the charset the response declares and falls
                // back to UTF-8.
                val responseBody = httpResponse.bodyAsText()

                // Check for different types of errors
                runCatching {
                    // Decodes through TicketCaches.getPrimaryCache() with an explicit nullable
                    // serializer rather than a reified type argument.
                    val errorResponse = TicketCaches.getPrimaryCache().decodeFromString(ErrorResponse.serializer().nullable, responseBody)

                    if (errorResponse?.error != null) {
                        // Reads the id from error.code, where the functions above read messageID.
                        // The return leaves fetchTariffArea from inside the inline runCatching.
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

                // Decoding with the same cache instance keeps the error check and the payload
                // parse on one JSON configuration.
                val postTicketResponse = TicketCaches.getPrimaryCache().decodeFromString(TariffAreaResponse.serializer(), responseBody)
                return Result.success(postTicketResponse)
            } catch (e: Throwable) {
                // The same log key is used by fetchTariffScope and fetchTicketDetails, so log
                // lines alone do not show which of the three requests failed.
                Logging.getInstance().e(e, LogMessages.API_SHOP_SEARCHSTOP_FAILED)
                return TicketingError.toTicketingError(e).toResponse()
            }
        }

        /**
         * Same flow as fetchTariffArea, decoding TariffScopeResponse.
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
                    // Error-envelope check identical to fetchTariffArea's.
                    val errorResponse = TicketCaches.getPrimaryCache().decodeFromString(ErrorResponse.serializer().nullable, responseBody)

                    if (errorResponse?.error != null) {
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

                // Any mismatch here goes to the shared catch below.
                val tariffScopeResponse = TicketCaches.getPrimaryCache().decodeFromString(TariffScopeResponse.serializer(), responseBody)
                return Result.success(tariffScopeResponse)
            } catch (e: Throwable) {
                Logging.getInstance().e(e, LogMessages.API_SHOP_SEARCHSTOP_FAILED)
                return TicketingError.toTicketingError(e).toResponse()
            }
        }

        /**
         * Same flow as fetchTariffArea, decoding TicketDetailsResponse.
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
                    // An error body here makes fetchTicketDetails return before the payload
                    // decode.
                    val errorResponse = TicketCaches.getPrimaryCache().decodeFromString(ErrorResponse.serializer().nullable, responseBody)

                    if (errorResponse?.error != null) {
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

        // HTTP request helpers for ticket products, ticket types and GIS WFS requests.
        suspend fun requestProducts(url: String): TicketProductsResponse {
            // Both paths return TicketProductsResponse. An error therefore comes back as a value
            // of that type, built by ErrorResponses.toResponse, not as an exception or a Result.
            return try {
                val response = httpClient.get(url)

                val responseString = response.bodyAsText(Charsets.UTF_8)

                // This inner try only guards the envelope check. A decoding problem here is
                // ignored, while transport and final-decode failures reach the outer catch and are
                // logged.
                try {
                    // Uses ticketingJson, the decoder for the whole ProductRequests text-based
                    // group from here on.
                    val error = ticketingJson.decodeFromString<ErrorResponse?>(responseString)
                    error?.error?.let {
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

                        // The return passes through the inline let and the inner try, and leaves
                        // requestProducts directly.
                        return errorResponse.toResponse()
                    }
                } catch (_: Throwable) {
                    // No Error in the responseString as is expected continue with responseObject
                }

                // The value of this expression becomes the result of the outer try.
                val responseObject = ticketingJson.decodeFromString<TicketProductsResponse>(
                    responseString
                )
                responseObject
            } catch (throwable: Throwable) {
                // Logs through shopApiLogger, not the logger used by the functions above.
                shopApiLogger.e(throwable) { "Request failed" }
                ErrorResponses.toTicketingError(throwable).toResponse()
            }
        }

        /**
         * Same structure as requestProducts, returning TicketTypesResponse both on success and on
         * error.
         */
        suspend fun requestTicketTypes(url: String): TicketTypesResponse {
            return try {
                val response = httpClient.get(url)

                val responseString = response.bodyAsText(Charsets.UTF_8)

                try {
                    // An undecodable or null envelope leaves error null, and the payload path
                    // continues.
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

                // Decoding failures go to the outer catch.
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

    /**
     * Holds the single GIS call, which posts a caller-supplied request body to a caller-supplied
     * URL.
     */
    object GisRequests {
        /**
         * soapRequest is nullable and is passed to setBody unchanged. path is used as the complete
         * request URL.
         */
        suspend fun requestWfs(soapRequest: String?, path: String): GisWfsRequestResponse {
            return try {
                // The Accept header asks for text/xml. The reply is still read as text and run
                // through the same JSON error check and decode as the other requests.
                val response = httpClient.post(path) {
                    accept(ContentType.Text.Xml)
                    setBody(soapRequest)
                }

                // Read as UTF-8 before any decoding is attempted.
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

                // The decoded GisWfsRequestResponse becomes the try's value. Any failure here is
                // logged and converted in the catch.
                val responseObject = ticketingJson.decodeFromString<GisWfsRequestResponse>(responseString)
                responseObject
            } catch (throwable: Throwable) {
                shopApiLogger.e(throwable) { "Request failed" }
                ErrorResponses.toTicketingError(throwable).toResponse()
            }
        }
    }

    /**
     * Calls here pass the optional device id to applyHeaders and return Result values.
     */
    object SessionClient {

        // Session-info client and entitlement repository of the shop API, which fetch session data,
        // user ids, authorities and text over the shared HTTP client.
        private suspend fun fetchSessionInfoMap(
            baseUrl: String,
            deviceId: String?,
        ): Result<Map<String, String>> {
            // Builds the session-info URL from the base with the usual separator check, then lets
            // the run block produce a Result. The key/value flattening is applied only afterwards.
            val path = "/Identity/Authentication/SessionInfo"
            // Adds a separating slash only when neither the base URL nor the path provides one.
            val url = baseUrl + (if (baseUrl.endsWith("/") || path.startsWith("/")) "" else "/") + path

            // return@run exits only this block, so the mapCatching below still runs. On a failed
            // Result, mapCatching passes the failure through unchanged.
            val sessionInfo: Result<JsonArray> = run {
                try {
                    val response = httpClient.get(url) {
                        applyHeaders(deviceId)
                    }

                    val text = response.bodyAsText(Charsets.UTF_8)
                    try {
                        // A failed envelope decode is silently dropped by the empty catch, and the
                        // body is then parsed as an array.
                        val error = ticketingJson.decodeFromString(ErrorResponse.serializer().nullable, text)?.error
                        if (error != null) {
                            val ticketingError = when (error.code) {
                                -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, error.message)
                                -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, error.message)
                                else -> TicketingError(error.code, error.message)
                            }
                            // The error result becomes the run block's value, not the function's.
                            // fetchSessionInfoMap still returns it after the mapCatching step
                            // leaves it unchanged.
                            return@run ticketingError.toResponse()
                        }
                    } catch (_: Throwable) {
                    }

                    // The top-level JSON must be an array. An object or other value throws, is
                    // logged under LogMessages.REQUEST_FAILED and becomes a failure.
                    Result.success(ticketingJson.decodeFromString(JsonArray.serializer(), text))
                } catch (error: Throwable) {
                    logger.error(error, LogMessages.REQUEST_FAILED)
                    TicketingError.toTicketingError(error).toResponse()
                }
            }

            // Session info arrives as a list of objects with "Key" and "Value" entries.
            return sessionInfo.mapCatching { entries ->
                entries.associate {
                    // Each entry must be an object whose "Key" and "Value" are primitives. A
                    // non-object entry, or a missing or non-primitive field, throws a cast error
                    // that mapCatching turns into a failure. With duplicate keys, associate keeps
                    // the last value, so entries user_id=1 then user_id=2 give a map with
                    // user_id=2.
                    val entry = it as JsonObject
                    (entry["Key"] as JsonPrimitive).content to (entry["Value"] as JsonPrimitive).content
                }
            }
        }

        /**
         * Builds on fetchSessionInfoMap and turns one of its values into a Long. Any failure is
         * returned as Result.failure.
         */
        suspend fun fetchUserId(baseUrl: String, deviceId: String?): Result<Long> {
            // A failed session-info lookup is returned as is; the map steps below then never run.
            val sessionInfo = fetchSessionInfoMap(baseUrl = baseUrl, deviceId = deviceId).getOrElse {
                return Result.failure(it)
            }

            return runCatching {
                // "user_id" wins whenever present; "sub" is used only when "user_id" is missing.
                // Example: a map holding only sub=17 yields 17. A map with neither key fails with
                // an InternalError wrapped in TicketingErrorResponse.
                val userIdOrSub = sessionInfo["user_id"] ?: sessionInfo["sub"]
                    ?: throw TicketingErrorResponse(
                        TicketingError.fromError(
                            ErrorCode.InternalError,
                            "Missing 'user_id' or 'sub' in SessionInfo!",
                        ),
                    )
                // The value is parsed with toLongOrNull: "42" gives 42, while "4.2", "" or "abc"
                // fail with an InternalError quoting the received text. Exceptions thrown here are
                // captured by the runCatching around them.
                userIdOrSub.toLongOrNull()
                    ?: throw TicketingErrorResponse(
                        TicketingError.fromError(
                            ErrorCode.InternalError,
                            "Expected userId to be a long. Got '$userIdOrSub'",
                        ),
                    )
            }
        }

        /**
         * The function body is one try expression. The URL is the authority URL followed by
         * "/GetAuthorities" with no separator check. The optional device id goes through
         * applyHeaders as in the session-info call.
         */
        suspend fun fetchAuthorities(
            federatedAuthorityUrl: String,
            deviceId: String?,
        ): Result<List<FederatedActivationAuthority>> = try {
            // The slash is added without looking at how federatedAuthorityUrl ends.
            val response = httpClient.get("$federatedAuthorityUrl/GetAuthorities") {
                applyHeaders(deviceId)
            }

            val text = response.bodyAsText(Charsets.UTF_8)
            try {
                // Like fetchSessionInfoMap, this reads the error id from error.code.
                val error = ticketingJson.decodeFromString(ErrorResponse.serializer().nullable, text)?.error
                if (error != null) {
                    val ticketingError = when (error.code) {
                        -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, error.message)
                        -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, error.message)
                        else -> TicketingError(error.code, error.message)
                    }
                    // Declaring the return type explicitly is what allows this return inside an
                    // expression-bodied function. It leaves fetchAuthorities with the error
                    // result.
                    return ticketingError.toResponse()
                }
            } catch (_: Throwable) {
            }

            // Expects a JSON array of FederatedActivationAuthority objects. A different shape
            // throws and is converted in the catch below.
            Result.success(
                ticketingJson.decodeFromString(
                    ListSerializer(FederatedActivationAuthority.serializer()),
                    text,
                ),
            )
        } catch (error: Throwable) {
            logger.error(error, LogMessages.REQUEST_FAILED)
            TicketingError.toTicketingError(error).toResponse()
        }
    }

    /**
     * Functions that read and write ticket, entitlement and personalization data, taking either a
     * raw header value or a bearer token.
     */
    object EntitlementRepository {
        /**
         * Sends a POST with no body, only applyHeaders(deviceId), and returns the body text. No
         * error-envelope check is made, so any body text counts as success.
         */
        suspend fun fetchText(
            url: String,
            deviceId: String?,
        ): Result<String> = try {
            // body<String>() hands back the raw text. The only failures converted here are thrown
            // ones.
            Result.success(
                httpClient.post(url) {
                    applyHeaders(deviceId)
                }.body<String>(),
            )
        } catch (error: Throwable) {
            logger.error(error, LogMessages.REQUEST_FAILED)
            TicketingError.toTicketingError(error).toResponse()
        }

        // Fetches ticket data through the shared HTTP client; failures are logged and returned as error responses.
        suspend fun fetchTicketsJson(url: String, authHeader: String): Any? {
            // The raw body string is returned as Any? with no envelope check. A thrown failure
            // comes back as the error response, so callers have to check the runtime type.
            try {
                val response =
                    httpClient.request {
                        url(url)
                        Db.g_2.d(this, authHeader)
                        method = eb.v_2.b()
                    }
                // The text is read through Ktor's body<String>() conversion, not bodyAsText.
                return response.body<String>()
            } catch (e: Throwable) {
                Logging.logger.e(e) { LogMessages.requestFailed }
                // Converts with fromThrowable, where most other functions use toTicketingError or
                // from.
                return TicketingError.fromThrowable(
                    e
                ).toResponse()
            }
        }

        /**
         * Queries the OData Ticket collection with a count, filtered to Usage 0 and sorted by
         * Created ascending from the first row. The result is returned as Any?, either the decoded
         * response or an error response.
         */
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

                // The backslashes in "\$count", "\$filter" and the other parameters keep Kotlin
                // from reading them as string templates. Without them, the literals would refer to
                // nonexistent variables and fail to compile.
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

                // Read as UTF-8 and decoded below with TicketCaches.primary.
                val ticket: String = response.bodyAsText(Charsets.UTF_8)
                // A body that cannot be read as an error response falls through to the regular decoding.
                runCatching {
                    val error = TicketCaches.primary.decodeFromString<ErrorResponse?>(ticket)?.error

                    if (error != null) {
                        // Chooses the ErrorCode only for the two known ids. Any other id returns
                        // at once from the else branch, so code is never unassigned. Example:
                        // messageID -1101 reaches fromError with IncorrectDeviceId, while -3
                        // returns TicketingError(-3, message).
                        val code = if (error.messageID == -1101)
                            ErrorCode.IncorrectDeviceId
                        else if (error.messageID == -1012) {
                            ErrorCode.NoTicketAvailableWithTheID
                        } else {
                            return TicketingError(error.messageID, error.message).toResponse()
                        }
                        // Both returns are non-local and leave fetchUnusedTickets from inside the
                        // inline runCatching.
                        return TicketingError.fromError(code, error.message).toResponse()
                    }
                }

                // The list is decoded into GetFavouriteProductsRequest.Response. A decode failure
                // is logged and returned through fromThrowable.
                return TicketCaches.primary.decodeFromString<GetFavouriteProductsRequest.Response>(
                    ticket
                )
            } catch (e: Throwable) {
                Logging.logger.e(e) { LogMessages.requestFailed }
                return TicketingError.fromThrowable(e).toResponse()
            }
        }

        /**
         * Differs from fetchUnusedTickets in expanding TicketProperty, filtering on Usage 2 and
         * sorting by Created descending.
         */
        suspend fun fetchUsedTickets(url: String, authHeader: String): Any? {
            /* OData/Ticket/?
            $expand=TicketProperty
            &$count=true
            &$filter=(
            Usage eq 2)
            &$orderby=Created desc
            &$skip=0 */

            try {
                // This path literal has no leading slash, so a slash is inserted unless url
                // already ends with one. Example: url "x" gives "x/OData/Ticket/?$expand=…", and
                // "x/" gives the same string.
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

                // The query string is sent exactly as assembled here; the "$" signs reach the URL
                // literally because of the escapes.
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

                // Decoding continues with the same error check as fetchUnusedTickets.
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

                // Decodes into the same response type as fetchUnusedTickets.
                return TicketCaches.primary.decodeFromString<GetFavouriteProductsRequest.Response>(
                    ticket
                )
            } catch (e: Throwable) {
                Logging.logger.e(e) { LogMessages.requestFailed }
                return TicketingError.fromThrowable(e).toResponse()
            }
        }

        /**
         * Uses a fluent request builder (url, headers, execute, apiRepsonse) instead of calling
         * Ktor directly. The bearer token is set in the headers block. The result gets one extra
         * step that fills imageValues on each entitlement.
         */
        suspend fun fetchEntitlements(baseURL: String, token: String): Result<GetTicketEntitlementsRequest.Response> {
            return try {
                // Nothing is sent until execute; apiRepsonse then runs its lambda on the response
                // text, passed as it.
                httpClient
                    .url(baseURL)
                    .headers {
                        // The bearer token is assigned inside the headers block rather than
                        // through Ktor's bearerAuth.
                        bearerToken = token
                    }
                    .execute()
                    .apiRepsonse {
                        // Error check first. If decodeFromStringCatching yields no envelope or no
                        // error object, the let is skipped and decoding goes on to the success
                        // type.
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
                                // Both returns leave fetchEntitlements itself from inside the
                                // apiRepsonse lambda, which Kotlin permits only because
                                // apiRepsonse is inline. Known ids go through fromError; any other
                                // id keeps its raw value and message.
                                errorCode?.let { err ->
                                    return TicketingError.fromError(err, error.message).toResponse()
                                } ?: return TicketingError(
                                    code = error.messageID,
                                    message = error.message
                                ).toResponse()
                            }
                        // The decoded response is mapped so that each entitlement is copied with
                        // imageValues rebuilt. Every other field is left as decoded.
                        decodeFromString(GetTicketEntitlementsRequest.Response.serializer(), it)
                            .map {
                                it.copy(
                                    entitlements = it.entitlements.map { entitlement ->
                                        // Collect the annotation and every non-empty image value into one list
                                        buildList {
                                            // Order is annotation first, then images in their
                                            // original order, skipping empty strings. Example:
                                            // annotation "A" with image values "", "b", "c" gives
                                            // ["A", "b", "c"]. A null or empty annotation and null
                                            // images give an empty list.
                                            if (entitlement.annotation?.isNotEmpty() == true)
                                                add(entitlement.annotation)
                                            // The null-safe check lets entitlements without an
                                            // images list pass through. The smart cast that
                                            // follows relies on the images property being a stable
                                            // value.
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
                // Logged with the shared logFetchError message before conversion.
                logger.e(throwable, logFetchError)
                TicketingError.toTicketingError(throwable).toResponse()
            }
        }

        /**
         * Same error handling as fetchEntitlements, without the imageValues step, so those values
         * stay as decoded.
         */
        suspend fun fetchEntitlementsRaw(baseURL: String, token: String): Result<GetTicketEntitlementsRequest.Response> {
            return try {
                // The appended OData path expands Ticket and selects only ID, UserID, Created,
                // Annotation, EligibleUntil, EligibleFrom, Approved, Usage and Status. Fields
                // outside this list are not requested.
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
                                errorCode?.let { err ->
                                    return TicketingError.fromError(err, error.message).toResponse()
                                } ?: return TicketingError(
                                    code = error.messageID,
                                    message = error.message
                                ).toResponse()
                            }
                        // The decoded value is returned as is; there is no post-processing.
                        decodeFromString(GetTicketEntitlementsRequest.Response.serializer(), it)
                    }
            } catch (throwable: Throwable) {
                logger.e(throwable, logFetchError)
                TicketingError.toTicketingError(throwable).toResponse()
            }
        }

        /**
         * Posts a PersonalizationTicket as JSON through the fluent builder. When items is null,
         * EmptyBody is sent instead. The response is decoded back into a PersonalizationTicket.
         */
        suspend fun postTicket(items: PersonalizationTicket?, baseURL: String, token: String): Result<PersonalizationTicket> {
            return try {
                // The path is appended with appendPathToUrl, not with the separator check used
                // elsewhere.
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
                                errorCode?.let { err ->
                                    return TicketingError.fromError(err, error.message).toResponse()
                                } ?: return TicketingError(
                                    code = error.messageID,
                                    message = error.message
                                ).toResponse()
                            }
                        // Only reached when the response carried no error object.
                        decodeFromString(PersonalizationTicket.serializer(), it)
                    }
            } catch (throwable: Throwable) {
                logger.e(throwable, logFetchError)
                TicketingError.toTicketingError(throwable).toResponse()
            }
        }

        /**
         * Sends a multipart form built from EntitlementUploadData to the TicketEntitlement path.
         * The raw authorization value goes through addAuth, and the result is Result-based with
         * toFailure on every error path.
         */
        suspend fun uploadTicketEntitlementImage(
            data: EntitlementUploadData,
            baseUrl: String,
            authHeaderValue: String,
        ): Result<UploadTicketEntitlementImageRequest.Response> {
            return try {
                // A relative path with no leading slash, so the separator below decides whether a
                // slash is inserted.
                val path = "TicketEntitlement"
                val separator = if (baseUrl.endsWith("/") || path.startsWith("/")) "" else "/"
                // The parts come from data.appendTo, so the form fields are defined by
                // EntitlementUploadData, not here.
                val parts = formData { data.appendTo(this) }

                // Ktor's submitFormWithBinaryData sends the parts as multipart/form-data with a
                // POST.
                val response =
                    httpClient.submitFormWithBinaryData(baseUrl + separator + path, parts) {
                        addAuth(authHeaderValue)
                    }

                // Read as UTF-8 and decoded with json.
                val text = response.bodyAsText(Charsets.UTF_8)
                // An error body sent by the server takes precedence over the expected payload.
                runCatching {
                    val errorResponse: ErrorResponse? =
                        json.decodeFromString(ErrorResponse.serializer().nullable, text)
                    val error = errorResponse?.error
                    if (error != null) {
                        // Checks -1012 before -1101. Order does not matter because the branches
                        // test distinct values. The return leaves the function through the inline
                        // runCatching.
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
                Result.success(
                    json.decodeFromString(UploadTicketEntitlementImageRequest.Response.serializer(), text)
                )
            } catch (error: Throwable) {
                logger.e(error) { "Request failed" }
                // Thrown failures are logged, converted with TicketingError.from and wrapped by
                // toFailure.
                TicketingError.from(error).toFailure()
            }
        }

        /**
         * Sends the given TicketProperty, or null, as a JSON POST to OData/TicketProperty and
         * decodes the reply as a TicketProperty.
         */
        suspend fun fetchTicketProperty(
            data: TicketProperty?,
            baseUrl: String,
            authHeaderValue: String,
        ): Result<TicketProperty> {
            return try {
                // Joined with the same rule as elsewhere: base "x" gives "x/OData/TicketProperty",
                // base "x/" gives the same result.
                val path = "OData/TicketProperty"
                val separator = if (baseUrl.endsWith("/") || path.startsWith("/")) "" else "/"

                // The content type is set before the body so the JSON converter is chosen for
                // data.
                val response =
                    httpClient.post(baseUrl + separator + path) {
                        contentType(ContentType.Application.Json)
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
                // A reply that fits neither the error envelope nor TicketProperty fails here and
                // is converted in the catch.
                Result.success(json.decodeFromString(TicketProperty.serializer(), text))
            } catch (error: Throwable) {
                logger.e(error) { "Request failed" }
                TicketingError.from(error).toFailure()
            }
        }

        /**
         * Posts a PersonalizationTicket to OData/Ticket, the same path postTicket uses. It
         * authorizes with addAuth and a raw header value, where postTicket uses a bearer token and
         * the fluent builder.
         */
        suspend fun fetchPersonalizationTicket(
            data: PersonalizationTicket?,
            baseUrl: String,
            authHeaderValue: String,
        ): Result<PersonalizationTicket> {
            return try {
                // The relative path takes a slash from the separator logic below when the base
                // lacks one.
                val path = "OData/Ticket"
                val separator = if (baseUrl.endsWith("/") || path.startsWith("/")) "" else "/"

                val response =
                    httpClient.post(baseUrl + separator + path) {
                        contentType(ContentType.Application.Json)
                        // data may be null and is handed to setBody unchanged, unlike postTicket,
                        // which swaps in EmptyBody.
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
                // The decoded ticket is wrapped in Result.success.
                Result.success(json.decodeFromString(PersonalizationTicket.serializer(), text))
            } catch (error: Throwable) {
                logger.e(error) { "Request failed" }
                TicketingError.from(error).toFailure()
            }
        }
    }

    /**
     * Derives the server's clock from the HTTP Date header of a request to ServiceHost/Info; the
     * response body is never read.
     */
    object ServerTimeFetcher {

        /**
         * Returns Any: the converted time on success, or an error response on failure.
         */
        suspend fun fetchServerTime(baseURL: String): Any {
            try {
                val client = httpClient

                // The path is added with appendPathSegments, not the separator check used by the
                // shop requests.
                val url = appendPathSegments(baseURL, "ServiceHost/Info")

                val response = client.get(url)

                // A missing Date header makes the !! below throw, which is caught and converted.
                // Ktor's fromHttpToGmtDate parses the header into a GmtDate whose timestamp is in
                // milliseconds. Dividing by 1000.0 keeps the fraction, so 1_500 ms becomes 1.5
                // before fromEpochSeconds.
                val headerValue = response.headers["Date"]

                // The server time comes from the response's Date header, converted to epoch seconds
                return (headerValue!!.fromHttpToGmtDate().timestamp / 1000.0).fromEpochSeconds()
            } catch (error: Throwable) {
                // Unlike most functions here, this catch returns the converted error without
                // logging it.
                return TicketingError.toTicketingError(error).toResponse()
            }
        }
    }

    object ProductListFetcher {
        /**
         * Logs an event with the base URL, fetches the list with a timestamped query, and hands
         * the response to safeParse. Failures are logged as severe and converted.
         */
        suspend fun fetchProductList(baseURL: String): Any {
            // Logged before the request is sent, so the event appears even when the request then
            // fails.
            UserAgentNetworkEvents.logger.event { "Request product list $baseURL" }
            try {
                val client = httpClient

                // The current time as query parameter makes every request URL unique
                val u = "$baseURL?_" + now().toIsoString()

                val response = client.get(u) {
                    // Stores true under an attribute key named "disableLogging" on this request
                    // only; nothing else in this function reads it.
                    attributes.put(AttributeKey<Boolean>("disableLogging"), true)
                }

                // Parsing and any error-envelope handling are left to the safeParse extension.
                return response.safeParse<ProductListResponse>(ProductListResponse::class)
            } catch (exception: Throwable) {
                UserAgentNetworkEvents.logger.severe(exception) { LogMessages.requestFailed }
                return TicketingError.toTicketingError(exception).toResponse()
            }
        }
    }

    /**
     * The largest group of calls. Each function takes its base URL as a parameter, and the error
     * mapping is repeated inside each one.
     */
    object ShopRequests {
        /**
         * Posts the nullable payload as JSON with the session header from setSessionHeader, and
         * leaves the response to safeParse.
         */
        suspend fun fetchSubscriptionInfo(payload: SubscriptionInfoPayload?, sessionId: String?, baseURL: String): Any {
            try {
                val c = httpClient

                val url = appendPathSegments(baseURL, "Shop/SubscriptionInfo")

                return c.post(url) {
                    contentType(ContentType.Application.Json)
                    setBody(payload)
                    // sessionId may be null; how that is handled is up to setSessionHeader.
                    setSessionHeader(sessionId)
                }.safeParse<SubscriptionInfoResponse>(SubscriptionInfoResponse::class)
            } catch (exception: Throwable) {
                UserAgentNetworkEvents.logger.severe(exception) { LogMessages.requestFailed }
                return TicketingError.toTicketingError(exception).toResponse()
            }
        }

        // Holds the shared HTTP client and the ShopRequests object, whose suspend functions fetch a
        // voucher status and validate a basket.

        suspend fun getVoucherStatus(voucherModel: VoucherStatusRequest?, apiKey: String, apiUrl: String): Result<VoucherStatusRequest.Response> {
            // Uses appJson for decoding and TicketingError.of with TicketingErrorType, not the
            // ErrorCode form used by most other functions.
            return try {
                //expect the httpClient to be initialized
                val client = httpClient

                //url management
                val separator = if (apiUrl.endsWith("/") || "GetVoucherStatus".startsWith("/")) "" else "/"
                // Example: apiUrl "v1" gives "v1/GetVoucherStatus", and "v1/" gives the same.
                val fullApiUrl = "$apiUrl${separator}GetVoucherStatus"

                // The request carries the nullable voucher model as its JSON body.
                val response: HttpResponse = client.post(fullApiUrl) {
                    contentType(ContentType.Application.Json)
                    setBody(voucherModel)
                    // Ktor's bearerAuth sends the key as an Authorization header with the Bearer
                    // scheme.
                    bearerAuth(apiKey)
                }

                //response body and DTO
                val responseText = response.bodyAsText(Charsets.UTF_8)
                // an error envelope in the body becomes a failure; a body that is no envelope is ignored here
                runCatching {
                    // The id is read from serverError.code, and the non-local return below leaves
                    // getVoucherStatus.
                    val serverError = appJson.decodeFromString(ErrorResponse.serializer().nullable, responseText)?.error
                    if (serverError != null) {
                        val ticketingError = when (serverError.code) {
                            -1101 -> TicketingError.of(TicketingErrorType.IncorrectDeviceId, serverError.message)
                            -1012 -> TicketingError.of(TicketingErrorType.NoTicketAvailableWithTheID, serverError.message)
                            else -> TicketingError(serverError.code, serverError.message)
                        }
                        // asFailure wraps the error in a failed Result of the function's type.
                        return ticketingError.asFailure()
                    }
                }
                // Reached only when the body is not an error envelope.
                val dto = appJson.decodeFromString(VoucherStatusRequest.Response.serializer(), responseText)
                Result.success(dto)
            } catch (error: Throwable) {
                // Logged with ApiMessages.SHOP_FETCH_FAILED, the message both appJson-based
                // functions use.
                Log.e(error) { ApiMessages.SHOP_FETCH_FAILED }
                TicketingError.from(error).asFailure()
            }
        }

        /**
         * Same flow as getVoucherStatus, with no authorization header.
         */
        suspend fun validateBasket(basket: ValidateBasketRequest?, apiUrl: String): Result<ValidateBasketRequest.Response> {
            return try {
                val client = httpClient
                // Example: apiUrl "v1" gives "v1/Shop/ValidateBasket".
                val separator = if (apiUrl.endsWith("/") || "Shop/ValidateBasket".startsWith("/")) "" else "/"
                val fullApiUrl = "$apiUrl${separator}Shop/ValidateBasket"
                val response: HttpResponse = client.post(fullApiUrl) {
                    contentType(ContentType.Application.Json)
                    setBody(basket)
                }
                val responseText = response.bodyAsText(Charsets.UTF_8)
                // an error envelope in the body becomes a failure; a body that is no envelope is ignored here
                runCatching {
                    val serverError = appJson.decodeFromString(ErrorResponse.serializer().nullable, responseText)?.error
                    if (serverError != null) {
                        val ticketingError = when (serverError.code) {
                            -1101 -> TicketingError.of(TicketingErrorType.IncorrectDeviceId, serverError.message)
                            -1012 -> TicketingError.of(TicketingErrorType.NoTicketAvailableWithTheID, serverError.message)
                            else -> TicketingError(serverError.code, serverError.message)
                        }
                        return ticketingError.asFailure()
                    }
                }
                // The basket response is decoded with appJson, matching the error check above.
                val dto = appJson.decodeFromString(ValidateBasketRequest.Response.serializer(), responseText)
                Result.success(dto)
            } catch (error: Throwable) {
                Log.e(error) { ApiMessages.SHOP_FETCH_FAILED }
                TicketingError.from(error).asFailure()
            }
        }

        // Shop calls that validate a guest order and activate a ticket. Each posts a payload,
        // reads the reply, and maps an error reply or a failure to an error response.
        suspend fun validateGuestOrder(payload: ValidateGuestOrderPayload?, baseURL: String): ObjectResponse<ValidateGuestOrderResponse, TicketingError> = runCatching {
            // Only baseURL is checked for a trailing slash because the path literal has no leading
            // one. This return leaves validateGuestOrder directly, so the getOrElse at the end
            // sees only exceptions thrown while sending or converting.
            return httpClient.post(baseURL + (if (baseURL.endsWith("/")) "" else "/") + "Shop/ValidateGuestOrder") {
                contentType(ContentType.Application.Json)
                setBody(payload)
            }.toResponse<ValidateGuestOrderResponse, TicketingError, ErrorResponse> {
                // The lambda maps an ErrorResponse's error to a TicketingError. Only ids -1012 and
                // -1101 get named codes; everything else keeps messageID and message.
                when(it.messageID){
                    -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, it.message)
                    -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, it.message)
                    else -> TicketingError(messageID = it.messageID, message = it.message)
                }
            }

        }.getOrElse { it.logAndReturnResponse() }

        /**
         * Same pattern as validateGuestOrder, with a per-request timeout and an authorization
         * header. Exceptions, including a timeout, reach getOrElse and logAndReturnResponse.
         */
        suspend fun activateTicket(payload: ActivatePayload?, bearerToken: String, baseURL: String): ObjectResponse<ActivateTicketResponse, TicketingError> = runCatching {
            return httpClient.post(baseURL + (if (baseURL.endsWith("/")) "" else "/") + "Shop/Activation") {
                // 30.seconds.inWholeMilliseconds is 30000, the total time allowed for this request
                // only.
                timeout {
                    this.requestTimeoutMillis = 30.seconds.inWholeMilliseconds
                }

                contentType(ContentType.Application.Json)
                setBody(payload)

                // The bearer token is passed to addAuthorizationHeader; its format is decided
                // there.
                addAuthorizationHeader(bearerToken)
            }.toResponse<ActivateTicketResponse, TicketingError, ErrorResponse>() {
                when (it.messageID) {
                    -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, it.message)
                    -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, it.message)
                    else -> TicketingError(messageID = it.messageID, message = it.message)
                }
            }
        }.getOrElse { it.logAndReturnResponse() }

        // Sends the add-homezone, cancel-subscription and confirm-guest-order requests and maps
        // their errors.
        suspend fun addHomezone(token: String?, baseUrl: String, homezone: String): Result<AddHomezoneResponse> {
            // Posts an AddHomezoneRequest built from the homezone string. Decoding uses
            // TicketCaches.json for both the error check and the success payload.
            return try {
                val path = "Homezones/AddMyHomezone"
                val url = baseUrl + (if (baseUrl.endsWith("/") || path.startsWith("/")) "" else "/") + path
                val response = httpClient.post(url) {
                    contentType(ContentType.Application.Json)
                    // The request object is built here from the plain string, so callers never
                    // construct it.
                    setBody(AddHomezoneRequest(homezone))
                    bearerAuth(token)
                }
                // First check if this is actually an error response
                val responseText = response.bodyAsText(Charsets.UTF_8)

                // A decoding exception is ignored so that a non-error body reaches the success
                // parse.
                runCatching {
                    val errorResponse =
                        TicketCaches.json.decodeFromString<ErrorResponse?>(responseText)
                    if (errorResponse?.error != null) {
                        val error = when (errorResponse.error.messageID) {
                            -1101 -> TicketingError.Companion.fromError(ErrorCode.IncorrectDeviceId, errorResponse.error.message)
                            -1012 -> TicketingError.Companion.fromError(ErrorCode.NoTicketAvailableWithTheID, errorResponse.error.message)
                            else -> TicketingError(errorResponse.error.messageID, errorResponse.error.message)
                        }
                        // Non-local return out of addHomezone through the inline runCatching.
                        return error.toResponse()
                    }
                }

                // If no error found, try to parse as success response
                val homeZonePayload =
                    TicketCaches.json.decodeFromString<AddHomezoneResponse>(responseText)
                // The parsed AddHomezoneResponse is wrapped in a successful Result.
                Result.success(homeZonePayload)
            } catch (e: Throwable) {
                logger.e(e) { "Request failed" }
                TicketingError.toTicketingError(e).toResponse()
            }
        }

        /**
         * Same flow as addHomezone, posting the nullable CancelSubscriptionPayload and decoding
         * CancelSubscriptionResponse.
         */
        suspend fun cancelSubscription(payload: CancelSubscriptionPayload?, token: String?, baseUrl: String): Result<CancelSubscriptionResponse> {
            return try {
                val path = "Shop/CancelSubscripton"
                val url = baseUrl + (if (baseUrl.endsWith("/") || path.startsWith("/")) "" else "/") + path
                val response = httpClient.post(url) {
                    contentType(ContentType.Application.Json)
                    setBody(payload)
                    bearerAuth(token)
                }
                // First check if this is actually an error response
                val responseText = response.bodyAsText(Charsets.UTF_8)

                // Any envelope found here wins over the success parse below.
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
         * Same flow without authorization. The confirmed order is decoded as a
         * CreateOrderResponse.
         */
        suspend fun confirmGuestOrder(payload: ConfirmGuestOrderPayload?, baseUrl: String): Result<CreateOrderResponse> {
            return try {
                val path = "Shop/ConfirmGuestOrder"
                val url = baseUrl + (if (baseUrl.endsWith("/") || path.startsWith("/")) "" else "/") + path
                // No credentials are attached to this request.
                val response = httpClient.post(url) {
                    contentType(ContentType.Application.Json)
                    setBody(payload)
                }
                // First check if this is actually an error response
                val responseText = response.bodyAsText(Charsets.UTF_8)

                // The error check is the same mapping as addHomezone's.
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
        /**
         * Returns CreateCiBoOrderRequest.Response directly, with errors converted into that type
         * by toResponse. The token goes through httpHeader.
         */
        suspend fun createCiBoOrder(
            body: CreateCiBoOrderRequest,
            token: String,
            baseUrl: String
        ): CreateCiBoOrderRequest.Response {
            return try {
                val endPoint = "Shop/CreateCiBoOrder"
                // URL, separator and request are built in one expression. bodyAsText makes
                // dataObject the response text, not the response.
                val dataObject = httpClient.post("$baseUrl${if (baseUrl.endsWith("/") || endPoint.startsWith("/")) "" else "/"}$endPoint") {
                    contentType(ContentType.Application.Json)
                    setBody(body)
                    httpHeader(token)
                }.bodyAsText(Charsets.UTF_8)

                // A body that cannot be read as an error response is parsed as a regular response
                runCatching {
                    // Decodes with json. The returns inside when leave createCiBoOrder from the
                    // inline let and runCatching.
                    json.decodeFromString<ErrorResponse?>(dataObject)?.error?.let {
                        return when (it.messageID) {
                            -1012 -> TicketingError.fromError(
                                ErrorCode.NoTicketAvailableWithTheID,
                                it.message
                            ).toResponse()

                            -1101 -> TicketingError.fromError(
                                ErrorCode.IncorrectDeviceId, it.message
                            ).toResponse()

                            else -> return TicketingError(
                                messageID = it.messageID,
                                message = it.message
                            ).toResponse()
                        }
                    }
                }
                // The value of the try expression when no error object was found.
                json.decodeFromString<CreateCiBoOrderRequest.Response>(dataObject)

            } catch (e: Throwable) {
                // Logged with the shop-specific message, then converted into the declared response
                // type.
                logger.e(e) { "Shop request failed" }
                return TicketingError.toTicketingError(e).toResponse()
            }
        }

        /**
         * The ticket type's name and the product id are part of the path, so each combination
         * targets its own endpoint.
         */
        suspend fun createGuestOrder(
            requestBody: CreateOrderPayload,
            ticketType: TicketType,
            productId: Int,
            baseUrl: String
        ): CreateOrderRequest.Response {
            return try {
                // Example: a ticketType whose name is X with productId 7 gives
                // "Shop/CreateGuestOrder/X/7". productId is appended through its string form.
                val endPoint = "Shop/CreateGuestOrder/" + ticketType.name + "/" + productId
                val dataObject =
                    httpClient.post(
                        "$baseUrl${
                            if (baseUrl.endsWith("/") || endPoint.startsWith("/")) "" else "/"
                        }$endPoint"
                    ) {
                        contentType(ContentType.Application.Json)
                        setBody(requestBody)
                    }.bodyAsText(Charsets.UTF_8)

                // A body that cannot be read as an error response is parsed as a regular response
                runCatching {
                    // Same error mapping as createCiBoOrder.
                    json.decodeFromString<ErrorResponse?>(dataObject)?.error?.let {
                        return when (it.messageID) {
                            -1012 -> TicketingError.fromError(
                                ErrorCode.NoTicketAvailableWithTheID,
                                it.message
                            ).toResponse()

                            -1101 -> TicketingError.fromError(
                                ErrorCode.IncorrectDeviceId, it.message
                            ).toResponse()

                            else -> return TicketingError(
                                messageID = it.messageID, message = it.message
                            ).toResponse()
                        }
                    }
                }
                // Parsed into CreateOrderRequest.Response when no error object was found.
                json.decodeFromString<CreateOrderRequest.Response>(dataObject)
            } catch (e: Throwable) {
                logger.e(e) { "Shop request failed" }
                return TicketingError.toTicketingError(e).toResponse()
            }
        }

        // Shop order requests: creating an order and fetching its result. Each sends a JSON request,
        // reads the reply, and turns any failure into a ticketing error response.

        suspend fun createOrder(
            createOrderPayload: CreateOrderPayload,
            headerAuthorization: String,
            baseUrl: String
        ): CreateOrderRequest.Response {
            // Posts the order payload with a bearer token and decodes with CacheJson. Every
            // failure is logged under LogMessages.exception and converted with fromThrowable.
            try {
                // Join base URL and path with exactly one slash
                val separator =
                    if (baseUrl.endsWith("/") || "Shop/CreateOrder".startsWith("/")) "" else "/"
                val httpUrl = baseUrl + separator + "Shop/CreateOrder"
                // The URL is set inside the builder with url(httpUrl) rather than passed to post.
                val response: HttpResponse = httpClient.post {
                    url(httpUrl)

                    setBody(createOrderPayload)
                    bearerAuth(headerAuthorization)
                    contentType(ContentType.Application.Json)
                }
                val responseType: KClass<*> = CreateOrderRequest.Response::class
                if (responseType == String::class || responseType == Int::class ||
                    responseType == Double::class || responseType == Boolean::class
                ) {
                    return response.body()
                }

                // Read as UTF-8 for the error check and the final decode.
                val tValue = response.bodyAsText(Charsets.UTF_8)

                try {
                    // The outer run operates on the decoded envelope and the inner run on its
                    // error, so messageID and message inside refer to the error's fields. A decode
                    // exception lands in the empty catch below.
                    CacheJson.decodeFromString(
                        ErrorResponse.serializer().nullable,
                        tValue
                    )?.run {
                        error?.run {
                            val result = when (messageID) {
                                -1101 -> TicketingError.fromError(
                                    code = ErrorCode.IncorrectDeviceId,
                                    message = message
                                )
                                -1012 -> TicketingError.fromError(
                                    code = ErrorCode.NoTicketAvailableWithTheID,
                                    message = message
                                )
                                else -> TicketingError(messageID, message)
                            }
                            // Leaves createOrder at once; the catch below does not intercept a
                            // return.
                            return result.toResponse()
                        }
                    }
                } catch (e: Throwable) {
                    // Not an error body; parsed as a regular response below
                }
                // Decoded with CacheJson, the same instance as the error check.
                return CacheJson.decodeFromString(
                    CreateOrderRequest.Response.serializer(),
                    tValue
                )
            } catch (e: Throwable) {
                // Logs the throwable before fromThrowable converts it.
                Logging.logger.e(e, LogMessages.exception)

                return TicketingError.fromThrowable(e).toResponse()
            }
        }

        /**
         * Same flow as createOrder, posting a CreateOrderResultPayload to its own path and
         * returning a CreateOrderRequest.Response.
         */
        suspend fun createOrderResult(
            createOrderResultPayload: CreateOrderResultPayload,
            headerAuthorization: String,
            baseUrl: String
        ): CreateOrderRequest.Response {
            // The separator and URL are built with the same rule as in createOrder.
            try {
                // Join base URL and path with exactly one slash
                val separator =
                    if (baseUrl.endsWith("/") || "Shop/CreatOrderResult".startsWith("/")) "" else "/"
                // Example: base "x" gives "x/Shop/CreatOrderResult".
                val httpUrl = baseUrl + separator + "Shop/CreatOrderResult"
                val response: HttpResponse = httpClient.post {
                    url(httpUrl)

                    setBody(createOrderResultPayload)
                    bearerAuth(headerAuthorization)
                    contentType(ContentType.Application.Json)
                }
                val responseType: KClass<*> = CreateOrderRequest.Response::class
                if (responseType == String::class || responseType == Int::class ||
                    responseType == Double::class || responseType == Boolean::class
                ) {
                    return response.body()
                }

                val tValue = response.bodyAsText(Charsets.UTF_8)

                try {
                    // Same CacheJson envelope check and id mapping as createOrder.
                    CacheJson.decodeFromString(
                        ErrorResponse.serializer().nullable,
                        tValue
                    )?.run {
                        error?.run {
                            val result = when (messageID) {
                                -1101 -> TicketingError.fromError(
                                    code = ErrorCode.IncorrectDeviceId,
                                    message = message
                                )
                                -1012 -> TicketingError.fromError(
                                    code = ErrorCode.NoTicketAvailableWithTheID,
                                    message = message
                                )
                                else -> TicketingError(messageID, message)
                            }
                            return result.toResponse()
                        }
                    }
                } catch (e: Throwable) {
                    // Not an error body; parsed as a regular response below
                }
                // The result uses the same response type as createOrder.
                return CacheJson.decodeFromString(
                    CreateOrderRequest.Response.serializer(),
                    tValue
                )
            } catch (e: Throwable) {
                Logging.logger.e(e, LogMessages.exception)

                return TicketingError.fromThrowable(e).toResponse()
            }
        }

        /**
         * Returns Any, either a DisableHomezone.Response or an error response. It reads the
         * envelope through getOrNull instead of a non-local return.
         */
        suspend fun disableHomezone(token: String, baseURL: String, homezoneId: String): Any {
            return try {
                // Relative path joined with the separator rule below.
                val path = "Homezones/DisableMyHomezone"
                // Join base URL and path with exactly one slash
                val separator = if (baseURL.endsWith("/") || path.startsWith("/")) "" else "/"
                val url = baseURL + separator + path
                val raw: HttpResponse = httpClient.post(url) {
                            contentType(ContentType.Application.Json)
                            setBody(DisableHomezonePayload(homezoneId))
                            // The token is attached through the project's authorize extension.
                            authorize(token)
                        }
                val text = raw.bodyAsText(Charsets.UTF_8)
                // runCatching with getOrNull turns both a decode failure and an absent error into
                // null, so only a real error object takes the branch below.
                val errorPayload = runCatching {
                    TicketCaches.json.decodeFromString(
                        ErrorResponse.serializer().nullable,
                        text
                    )?.error
                }.getOrNull()
                // Uses TicketingError.fromCode for the known ids, unlike the fromError calls
                // elsewhere.
                if (errorPayload != null) {
                    return when (errorPayload.code) {
                        -1101 -> TicketingError.fromCode(ErrorCode.IncorrectDeviceId, errorPayload.message)
                        -1012 -> TicketingError.fromCode(ErrorCode.NoTicketAvailableWithTheID, errorPayload.message)
                        else -> TicketingError(errorPayload.code, errorPayload.message)
                    }.toResponse()
                }
                // Without an error object, the text is decoded as DisableHomezone.Response with
                // TicketCaches.json.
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
         * Sends a GET with the token and decodes the body as a list of Homezone. An empty JSON
         * array yields an empty list.
         */
        suspend fun fetchHomezones(token: String, baseURL: String): Any {
            return try {
                val path = "Homezones/GetHomezoneList"
                // Join base URL and path with exactly one slash
                val separator = if (baseURL.endsWith("/") || path.startsWith("/")) "" else "/"
                val url = baseURL + separator + path
                // No body or content type is set; only authorize(token) is added to the GET.
                val raw: HttpResponse = httpClient.get(url) {
                    authorize(token)
                }
                val text = raw.bodyAsText(Charsets.UTF_8)
                // The same null-on-failure envelope check as disableHomezone.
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
                // ListSerializer decodes the top-level array element by element; any malformed
                // element fails the whole list.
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
         * Posts the nullable OrderDetailPayload and decodes the reply as an OrderResult, returned
         * as Any.
         */
        suspend fun fetchOrderDetail(
            payload: OrderDetailPayload?,
            token: String,
            baseURL: String
        ): Any {
            return try {
                val client = httpClient
                val path = "Shop/DetailOrder"
                // Join base URL and path with exactly one slash
                val separator = if (baseURL.endsWith("/") || path.startsWith("/")) "" else "/"
                val url = baseURL + separator + path
                // authorize is applied before setBody. The order of builder calls does not change
                // the request sent.
                val raw: HttpResponse = client.post(url) {
                            contentType(ContentType.Application.Json)
                            authorize(token)
                            setBody(payload)
                        }
                val text = raw.bodyAsText(Charsets.UTF_8)
                // A body that does not decode as an envelope yields null here.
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
                // Decoded into OrderResult, a type imported from ticketing.shop.
                TicketCaches.json.decodeFromString(
                    OrderResult.serializer(),
                    text
                )
            } catch (t: Throwable) {
                Logging.logger.e(t) { "Request failed" }
                TicketingError.toTicketingError(t).toResponse()
            }
        }

        // Homezone, order-status and order-payment requests of the nested ShopRequests object,
        // together with the shared HTTP client they use.
        suspend fun getMyHomezones(token: String, baseURL: String): Any {
            // Posts the literal text "{}" as a JSON body and decodes the reply as a list of
            // TicketSummary. The if/else below supplies the try's value, so no early return is
            // needed.
            return try {
                val separator = if (baseURL.endsWith("/") || "Homezones/GetMyHomezones".startsWith("/")) "" else "/"
                val url = baseURL + separator + "Homezones/GetMyHomezones"
                val response = httpClient.post(url) {
                    d(token)
                    contentType(ContentType.Application.Json)
                    // A fixed empty JSON object is sent because the request needs no parameters.
                    setBody("{}")
                }
                val responseStr = response.bodyAsText(Charsets.UTF_8)

                // The receiver form of runCatching makes this the response text. getOrNull maps
                // any decoding failure to null.
                val possibleError = responseStr.runCatching { json.decodeFromString<ErrorResponse?>(this)?.error }.getOrNull()
                if (possibleError != null) {
                    val error = when (possibleError.messageID) {
                        -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, possibleError.message)
                        -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, possibleError.message)
                        else -> TicketingError(possibleError.messageID, possibleError.message)
                    }
                    // The converted error is the value of the if branch and so of the whole
                    // function.
                    error.toResponse()
                } else {
                    // An empty JSON array yields an empty list of summaries.
                    val summaries = json.decodeFromString<List<TicketSummary>>(responseStr)
                    summaries
                }
            } catch (e: Throwable) {
                logger.e(e) { "Shop request failed" }
                TicketingError.fromThrowable(e).toResponse()
            }
        }

        /**
         * Sends a GET with a JSON content type and no body, then decodes
         * OrderPaymentStatusResponse or maps an error object.
         */
        suspend fun getOrderPaymentStatus(token: String, baseURL: String): Any {
            return try {
                val separator = if (baseURL.endsWith("/") || "Customer/OrderPaymentStatus".startsWith("/")) "" else "/"
                val url = baseURL + separator + "Customer/OrderPaymentStatus"
                // The content type is set even though this GET carries no body.
                val call = httpClient.get(url) {
                    contentType(ContentType.Application.Json)
                    d(token)
                }
                val response = call.bodyAsText(Charsets.UTF_8)

                // Same null-on-failure envelope check as getMyHomezones.
                val possibleError =
                    response.runCatching { json.decodeFromString<ErrorResponse?>(this)?.error }.getOrNull()
                if (possibleError != null) {
                    val error = when (possibleError.messageID) {
                        -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, possibleError.message)
                        -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, possibleError.message)
                        else -> TicketingError(possibleError.messageID, possibleError.message)
                    }
                    error.toResponse()
                } else
                    json.decodeFromString<OrderPaymentStatusResponse>(response)
            } catch (e: Throwable) {
                logger.e(e) { "Shop request failed" }
                TicketingError.fromThrowable(e).toResponse()
            }
        }

        /**
         * Posts the nullable OrderPaymentRequest and decodes OrderPaymentResponse. The result is
         * returned as Any, like its neighbours.
         */
        suspend fun getOrderPayment(token: String, baseURL: String, orderPayment: OrderPaymentRequest?): Any {
            return try {
                val separator = if (baseURL.endsWith("/") || "Customer/OrderPayment".startsWith("/")) "" else "/"
                val url = baseURL + separator + "Customer/OrderPayment"
                // The body comes last; the content type set earlier decides how it is serialized.
                val call = httpClient.post(url) {
                    contentType(ContentType.Application.Json)
                    d(token)
                    setBody(orderPayment)
                }

                val response = call.bodyAsText(Charsets.UTF_8)
                // A body that is not an error envelope makes possibleError null.
                val possibleError = response.runCatching { json.decodeFromString<ErrorResponse?>(this)?.error }.getOrNull()
                if (possibleError != null) {
                    val error = when (possibleError.messageID) {
                        -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, possibleError.message)
                        -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, possibleError.message)
                        else -> TicketingError(possibleError.messageID, possibleError.message)
                    }
                    error.toResponse()
                } else {
                    // Reached only without an error object; a mismatch goes to the catch below.
                    json.decodeFromString<OrderPaymentResponse>(response)
                }
            } catch (e: Throwable) {
                logger.e(e) { "Shop request failed" }
                TicketingError.fromThrowable(e).toResponse()
            }
        }

        // Shop requests: refreshing the device id and requesting a cancellation invoice.

        suspend fun refreshDeviceId(deviceId: String, baseUrl: String, request: RefreshDeviceIdRequest?): Result<Unit> =
            run<Result<RefreshDeviceIdResponse>> {
                // The inner block yields a Result of RefreshDeviceIdResponse. The outer
                // mapCatching then reduces it to Result<Unit>: a success flag of false becomes an
                // InvalidResponse failure, and earlier failures pass through.
                try {
                    // joinUrl combines the base with REFRESH_DEVICE_ID_URL, for example "x" and
                    // "Customer/RefreshDeviceId" give "x/Customer/RefreshDeviceId".
                    val text = httpClient.post(joinUrl(baseUrl, REFRESH_DEVICE_ID_URL)) {
                        contentType(ContentType.Application.Json)
                        deviceHeader(deviceId)
                        setBody(request)
                    }.bodyAsText(Charsets.UTF_8)
                    // An error body wins; a body that does not parse as one is read as the response.
                    runCatching {
                        // Reads error.code and builds errors with TicketingError.of.
                        json.decodeFromString(ErrorResponse.serializer().nullable, text)?.error
                            ?.let { error ->
                                val ticketingError = when (error.code) {
                                    -1101 -> TicketingError.of(ErrorCode.IncorrectDeviceId, error.message)
                                    -1012 -> TicketingError.of(ErrorCode.NoTicketAvailableWithTheID, error.message)
                                    else -> TicketingError(error.code, error.message)
                                }
                                // return@run ends only the inner block; the mapCatching below
                                // still receives this failure and keeps it.
                                return@run ticketingError.toFailure()
                            }
                    }
                    // The decoded response is checked for its success flag after this block.
                    Result.success(json.decodeFromString(RefreshDeviceIdResponse.serializer(), text))
                } catch (e: Throwable) {
                    logger.e(e) { LOG_TAG_ASSERTION }
                    TicketingError.from(e).toFailure()
                }
            }.mapCatching { response ->
                if (!response.success) {
                    // Thrown inside mapCatching, so it becomes a failed Result carrying
                    // TicketingErrorResponse rather than escaping.
                    throw TicketingErrorResponse(TicketingError.of(ErrorCode.InvalidResponse, null))
                }
            }

        /**
         * The return type is inferred from the mapCatching below: a Result of the invoice value. A
         * response without an invoice fails with InvalidResponse.
         */
        suspend fun cancelInvoice(request: CancellationInvoiceRequest?, baseUrl: String, deviceId: String) =
            run<Result<CancellationInvoiceResponse>> {
                try {
                    // Posts to the path from CANCEL_INVOICE_URL joined onto baseUrl.
                    val text = httpClient.post(joinUrl(baseUrl, CANCEL_INVOICE_URL)) {
                        contentType(ContentType.Application.Json)
                        setBody(request)
                        deviceHeader(deviceId)
                    }.bodyAsText(Charsets.UTF_8)
                    // An error body wins; a body that does not parse as one is read as the response.
                    runCatching {
                        json.decodeFromString(ErrorResponse.serializer().nullable, text)?.error
                            ?.let { error ->
                                val ticketingError = when (error.code) {
                                    -1101 -> TicketingError.of(ErrorCode.IncorrectDeviceId, error.message)
                                    -1012 -> TicketingError.of(ErrorCode.NoTicketAvailableWithTheID, error.message)
                                    else -> TicketingError(error.code, error.message)
                                }
                                return@run ticketingError.toFailure()
                            }
                    }
                    // A successful decode still fails in the step below if the invoice field is
                    // null.
                    Result.success(json.decodeFromString(CancellationInvoiceResponse.serializer(), text))
                } catch (e: Throwable) {
                    logger.e(e) { LOG_TAG_ASSERTION }
                    TicketingError.from(e).toFailure()
                }
            }.mapCatching { response ->
                response.invoice ?: throw TicketingErrorResponse(TicketingError.of(ErrorCode.InvalidResponse, null))
            }

        // Shop API: the shared HTTP client and the shop requests that check delete
        // dependencies and list orders v2, with their response handling.

        private suspend inline fun <reified Body, reified Response> doPost(
            baseURL: String,
            path: String,
            authToken: String,
            body: Body,
        ): Result<Response> {
            // Shared by checkDeleteDependencies and listOrdersV2. It has no catch of its own, so
            // exceptions propagate to those callers' catch blocks. The type parameters are reified
            // so that Response::class, body<Response>() and decodeFromString<Response> can be used
            // at run time.
            val separator = if (baseURL.endsWith("/") || path.startsWith("/")) "" else "/"
            // authHeaders adds the token; the body type is fixed by the caller's Body argument.
            val httpResponse = httpClient.post(baseURL + separator + path) {
                contentType(ContentType.Application.Json)
                setBody(body)
                authHeaders(authToken)
            }
            // Strings and primitives are read directly, everything else is parsed from the JSON text.
            if (Response::class == String::class || Response::class == Int::class ||
                Response::class == Double::class || Response::class == Boolean::class
            ) {
                // For String or primitive Response types the body is returned directly, and no
                // error-envelope check runs on that path.
                return Result.success(httpResponse.body<Response>())
            }
            // Read as UTF-8 for the envelope check and the typed decode.
            val response = httpResponse.bodyAsText(Charsets.UTF_8)
            // A body that carries an error is turned into a failure; parse problems here are ignored.
            runCatching {
                // Decoded with json into a nullable ErrorResponse; failures here are swallowed by
                // runCatching.
                val errorWrapper = json.decodeFromString(ErrorResponse.serializer().nullable, response)
                errorWrapper?.error?.let { error ->
                    val ticketingError = when(error.messageID) {
                        -1012 -> TicketingError.fromError(err = ErrorCode.NoTicketAvailableWithTheID,
                            message = error.message)
                        -1101 -> TicketingError.fromError(err = ErrorCode.IncorrectDeviceId,
                            message = error.message)
                        else -> TicketingError(errorCode = error.messageID, errorMsg = error.message)
                    }
                    // Leaves doPost with the error response. This works because runCatching and
                    // let are inline.
                    return ticketingError.toResponse()
                }
            }
            // Decoded through the reified Response type, so each caller gets its own response
            // class.
            return Result.success(json.decodeFromString<Response>(response))
        }
        /**
         * Sends the literal "{}" as the body; Body is String here, so setBody gets plain text
         * labelled as JSON.
         */
        public suspend fun checkDeleteDependencies(authToken: String, host: String): Result<CheckDeleteDependencies.Response> {
            return try {
                // Any exception from doPost, including an uninitialized client, is logged below
                // and converted.
                doPost<String, CheckDeleteDependencies.Response>(
                    baseURL = host,
                    path = "Customer/CheckDeleteDependencies",
                    authToken = authToken,
                    body = "{}",
                )
            } catch (e: Throwable) {
                logger.e(e) { requestFailed }
                return TicketingError.toTicketingError(e).toResponse()
            }
        }
        /**
         * data may be null and is passed to doPost as is, with Body declared nullable to allow it.
         */
        public suspend fun listOrdersV2(
            `data`: ListOrdersV2Request?,
            authToken: String,
            host: String,
        ): Result<ListOrdersV2Request.Response> {
            return try {
                // Both the error check and the typed decode happen inside doPost.
                doPost<ListOrdersV2Request?, ListOrdersV2Request.Response>(
                    baseURL = host,
                    path = "Shop/ListOrdersV2",
                    authToken = authToken,
                    body = data,
                )
            } catch (e: Throwable) {
                logger.e(e) { requestFailed }
                return TicketingError.toTicketingError(e).toResponse()
            }
        }

        /**
         * The suppression covers the catch of Throwable in modifyOrder. All three backend calls
         * that follow carry it.
         */
        @Suppress("TooGenericExceptionCaught")
        suspend fun modifyOrder(
            orderModifiedPayload: OrderModifiedPayload?,
            authCode: String,
            shopBackendUrl: String
        ): Any {
            try {
                val host: String = shopBackendUrl
                val path = "Shop/OrderModified"
                val separator = if (host.endsWith("/") || path.startsWith("/")) "" else "/"
                // The request is assembled in a standalone HttpRequestBuilder and sent with
                // request(builder). method has to be set explicitly because a fresh builder
                // defaults to GET.
                val httpRequestBuilder = HttpRequestBuilder().apply {
                    url("$host$separator$path")
                    contentType(ContentType.Application.Json)
                    setBody(orderModifiedPayload)
                    applyAuthCode(authCode)
                    // Setting Post here is what makes this call a POST.
                    method = HttpMethod.Post
                }
                // The same client instance is used; only the request description was built
                // separately.
                val response = httpClient.request(httpRequestBuilder)
                val backend2Response = response.bodyAsText(Charsets.UTF_8)
                // An error body from the backend is returned as an error response
                runCatching {
                    val deserializedErrorResponse =
                        json.decodeFromString(ErrorResponse.serializer().nullable, backend2Response)
                    // The envelope's fields are read through getError, getMessageID and getMessage
                    // accessors, not properties.
                    val error = deserializedErrorResponse?.getError()
                    if (error != null) {
                        val messageID = error.getMessageID()
                        // toResponse is called as a function taking the error, unlike the
                        // extension form used by the other groups.
                        return toResponse(
                            when (messageID) {
                                -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, error.getMessage())
                                -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, error.getMessage())
                                else -> TicketingError(errorCode = messageID, errorText = error.getMessage())
                            }
                        )
                    }
                }
                // Decodes OrderModifiedResponse when no error object was found.
                return json.decodeFromString(
                    OrderModifiedResponse.serializer(),
                    backend2Response
                )
            } catch (t: Throwable) {
                logger.e(t) { catchThrowableMessage }
                return toResponse(TicketingError.toTicketingError(t))
            }
        }

        /**
         * Suppression for the generic catch below.
         */
        @Suppress("TooGenericExceptionCaught")
        suspend fun getPaymentInfos(authCode: String, shopBackendUrl: String): Any {
            try {
                val host: String = shopBackendUrl
                // Relative path joined to the host with the separator rule.
                val path = "Payment/Customer/PaymentInfos"
                val separator = if (host.endsWith("/") || path.startsWith("/")) "" else "/"
                // Only the URL, auth code and method are set: no content type or body for this
                // GET.
                val httpRequestBuilder = HttpRequestBuilder().apply {
                    url("$host$separator$path")
                    applyAuthCode(authCode)
                    // HttpMethod.Get is the builder default; setting it keeps the intent visible.
                    method = HttpMethod.Get
                }
                val response = httpClient.request(httpRequestBuilder)
                val backend2Response = response.bodyAsText(Charsets.UTF_8)
                // An error body from the backend is returned as an error response
                runCatching {
                    val deserializedErrorResponse =
                        json.decodeFromString(ErrorResponse.serializer().nullable, backend2Response)
                    val error = deserializedErrorResponse?.getError()
                    if (error != null) {
                        val messageID = error.getMessageID()
                        return toResponse(
                            when (messageID) {
                                -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, error.getMessage())
                                -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, error.getMessage())
                                else -> TicketingError(errorCode = messageID, errorText = error.getMessage())
                            }
                        )
                    }
                }
                // Decodes GetPaymentInfosResponse when the body carries no error.
                return json.decodeFromString(
                    GetPaymentInfosResponse.serializer(),
                    backend2Response
                )
            } catch (t: Throwable) {
                logger.e(t) { catchThrowableMessage }
                return toResponse(TicketingError.toTicketingError(t))
            }
        }

        /**
         * Suppression for the generic catch below.
         */
        @Suppress("TooGenericExceptionCaught")
        suspend fun createInvoicePdf(
            pdfInvoiceRequestPayload: PdfInvoiceRequestPayload?,
            authCode: String,
            shopBackendUrl: String
        ): Any {
            try {
                val host: String = shopBackendUrl
                // Example: host "x" gives "x/Pdfconverter/Invoice".
                val path = "Pdfconverter/Invoice"
                val separator = if (host.endsWith("/") || path.startsWith("/")) "" else "/"
                val httpRequestBuilder = HttpRequestBuilder().apply {
                    url("$host$separator$path")
                    contentType(ContentType.Application.Json)
                    setBody(pdfInvoiceRequestPayload)
                    applyAuthCode(authCode)
                    // Sent as POST with the nullable payload as JSON.
                    method = HttpMethod.Post
                }
                val response = httpClient.request(httpRequestBuilder)
                val backend2Response = response.bodyAsText(Charsets.UTF_8)
                // An error body from the backend is returned as an error response
                runCatching {
                    val deserializedErrorResponse =
                        json.decodeFromString(ErrorResponse.serializer().nullable, backend2Response)
                    val error = deserializedErrorResponse?.getError()
                    if (error != null) {
                        val messageID = error.getMessageID()
                        return toResponse(
                            when (messageID) {
                                -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, error.getMessage())
                                -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, error.getMessage())
                                else -> TicketingError(errorCode = messageID, errorText = error.getMessage())
                            }
                        )
                    }
                }
                // The reply is decoded as PdfInvoiceRequestResponse.
                return json.decodeFromString(
                    PdfInvoiceRequestResponse.serializer(),
                    backend2Response
                )
            } catch (t: Throwable) {
                logger.e(t) { catchThrowableMessage }
                return toResponse(TicketingError.toTicketingError(t))
            }
        }

        /**
         * An expression-bodied try that returns PkPassResponse both on success and on error. Only
         * the base URL is checked for a trailing slash.
         */
        suspend fun getPkPass(payload: PkPassRequestPayload, authToken: String?, url: String): PkPassResponse = try {
            // Example: url "x" gives "x/Shop/GetPkPass".
            val response = httpClient.post("$url${if (url.endsWith("/")) "" else "/"}Shop/GetPkPass") {
                contentType(ContentType.Application.Json)
                setBody(payload)
                addAuth(authToken)
            }
            val responseString = response.bodyAsText(Charsets.UTF_8)
            // A body holding an error object is turned into an error response.
            runCatching {
                // The return inside let leaves getPkPass, which the explicit return type makes
                // legal in an expression body.
                json.decodeFromString(ErrorResponse.serializer().nullable, responseString)?.error?.let {
                    return when (it.messageID) {
                        -1012 -> {
                            TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, it.message)
                        }

                        -1101 -> {
                            TicketingError.fromError(ErrorCode.IncorrectDeviceId, it.message)
                        }

                        else -> {
                            TicketingError(it.messageID, it.message)
                        }
                    }.toResponse()
                }
            }
            // The try's value when no error object was present.
            json.decodeFromString(PkPassResponse.serializer(), responseString)
        } catch (e: Throwable) {
            logger.e(e) {
                LogMessages.requestFailed
            }
            // Converted into the declared PkPassResponse type.
            TicketingError.toTicketingError(e).toResponse()
        }

        /**
         * Same structure as getPkPass, for the price-detail endpoint.
         */
        suspend fun priceDetailOrder(payload: PriceDetailOrderPayload, authToken: String?, url: String): PriceDetailOrderResponse = try {
            // Example: url "x/" gives "x/Shop/PriceDetailOrder".
            val response = httpClient.post("$url${if (url.endsWith("/")) "" else "/"}Shop/PriceDetailOrder") {
                contentType(ContentType.Application.Json)
                setBody(payload)
                addAuth(authToken)
            }
            val responseString = response.bodyAsText(Charsets.UTF_8)
            // A body holding an error object is turned into an error response.
            runCatching {
                json.decodeFromString(ErrorResponse.serializer().nullable, responseString)?.error?.let {
                    return when (it.messageID) {
                        -1012 -> {
                            TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, it.message)
                        }

                        -1101 -> {
                            TicketingError.fromError(ErrorCode.IncorrectDeviceId, it.message)
                        }

                        else -> {
                            TicketingError(it.messageID, it.message)
                        }
                    }.toResponse()
                }
            }
            // Decoded into PriceDetailOrderResponse when no error object was found.
            json.decodeFromString(PriceDetailOrderResponse.serializer(), responseString)
        } catch (e: Throwable) {
            logger.e(e) {
                LogMessages.requestFailed
            }
            TicketingError.toTicketingError(e).toResponse()
        }

        /**
         * Shop Api requests
         */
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
            // Posts the payload with the token through addAuthorization. Errors are returned as a
            // QRCodeResponse built by toResponse.
            try {
                // Add a slash between base URL and path unless one of them already has it
                val separator = if (baseURL.endsWith("/") || "Shop/QRCode".startsWith("/")) "" else "/"
                val url = baseURL + separator + "Shop/QRCode"
                // setUrl and ContentTypes come from project packages, not from Ktor's url and
                // ContentType.
                val response = httpClient
                    .post {
                        setUrl(url)
                        contentType(ContentTypes.Application.Json)
                        setBody(payload)
                        addAuthorization(token)
                    }
                // Simple response types are read directly, all others are parsed from the body text
                val responseClass = QRCodeResponse::class
                if (responseClass == String::class || responseClass == Int::class ||
                    responseClass == Double::class || responseClass == Boolean::class
                ) {
                    return response.call.body<QRCodeResponse>()
                }
                // Read as UTF-8 before the envelope check.
                val bodyString = response.bodyAsText(Charsets.UTF_8)
                runCatching {
                    // The named argument ticketingError selects the toResponse overload for this
                    // response type.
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
                // Decoded QR code response when no error object was present.
                return json.decodeFromString<QRCodeResponse>(bodyString)
            } catch (throwable: Throwable) {
                logger.e(throwable) { LogMessages.requestFailed }
                // Logged under LogMessages.requestFailed and converted into QRCodeResponse.
                return toResponse(ticketingError = TicketingError.toTicketingError(throwable))
            }
        }

        /**
         * Sends a GET with only the authorization and returns a QuotaTicketResponse or a converted
         * error of that type.
         */
        suspend fun requestQuotaTicket(token: String, baseURL: String): QuotaTicketResponse {
            try {
                // Add a slash between base URL and path unless one of them already has it
                val separator = if (baseURL.endsWith("/") || "Shop/QuotaTicket".startsWith("/")) "" else "/"
                val url = baseURL + separator + "Shop/QuotaTicket"
                val response = httpClient
                    .get {
                        // The URL is set inside the builder, and no body is sent.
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
                // The text is read once and reused for both decoding attempts.
                val bodyString = response.bodyAsText(Charsets.UTF_8)
                runCatching {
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
                // Decoded quota ticket when no error object was found.
                return json.decodeFromString<QuotaTicketResponse>(bodyString)
            } catch (throwable: Throwable) {
                logger.e(throwable) { LogMessages.requestFailed }
                return toResponse(ticketingError = TicketingError.toTicketingError(throwable))
            }
        }

        /**
         * Posts the nullable payload to Shop/SubscriptionContractEnd and decodes
         * SubscriptionContractEndResponse.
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
                // Example: base "x" gives "x/Shop/SubscriptionContractEnd".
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
                    // The same id mapping as requestQrCode and requestQuotaTicket.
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
                // Parsed when the body carried no error object.
                return json.decodeFromString<SubscriptionContractEndResponse>(bodyString)
            } catch (throwable: Throwable) {
                logger.e(throwable) { LogMessages.requestFailed }
                return toResponse(ticketingError = TicketingError.toTicketingError(throwable))
            }
        }
    }
}

// Joins base URL and path with exactly one slash between them.
private fun joinUrl(baseURL: String, path: String): String {
    // Worked cases: ("x", "Customer/RefreshDeviceId") gives "x/Customer/RefreshDeviceId", and
    // ("x/", "Customer/RefreshDeviceId") gives the same result.
    val separator = if (baseURL.endsWith("/") || path.startsWith("/")) "" else "/"
    return baseURL + separator + path
}

/**
 * Relative path for refreshDeviceId. With no leading slash, joinUrl adds one unless the base
 * already ends with it.
 */
private const val REFRESH_DEVICE_ID_URL = "Customer/RefreshDeviceId"
/**
 * Relative path used by cancelInvoice through joinUrl.
 */
private const val CANCEL_INVOICE_URL = "Pdfconverter/CancellationInvoice"
