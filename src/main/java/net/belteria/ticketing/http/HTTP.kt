/*
 * Sends every backend call of the ticketing library through one function, send. It builds the
 * headers, hands the request to HTTPClient and turns each way of failing into an ErrorException
 * inside a failed Result. post and get add JSON encoding and decoding with jsonTicketingParser.
 * The modules only choose the URL and the serializers. Shop and personalization calls join a base
 * URL with a path; EFA and product list calls take a finished URL; GIS appends a query. The object
 * keeps no state between calls.
 */
package net.belteria.ticketing.http

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.builtins.ListSerializer
import net.belteria.common.error.CommonError
import net.belteria.common.error.CommonErrorCodes
import net.belteria.common.http.HTTPClient
import net.belteria.common.http.HTTPMethod
import net.belteria.common.http.HTTPRequest
import net.belteria.common.http.NotConnectedToInternetException
import net.belteria.common.http.SocketTimeoutException
import net.belteria.ticketing.api.EntitlementUploadData
import net.belteria.ticketing.data.gis.GisMapObjects
import net.belteria.ticketing.data.personalization.PersonalizationTicket
import net.belteria.ticketing.data.personalization.TicketProperty
import net.belteria.ticketing.data.shop.CreateOrderResultPayload
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.http.model.efa.MunicipalityRequest
import net.belteria.ticketing.http.model.efa.MunicipalityStopsRequest
import net.belteria.ticketing.http.model.efa.ProductInstanceRequest
import net.belteria.ticketing.http.model.efa.StopTariffRequest
import net.belteria.ticketing.http.model.efa.StopZoneRequest
import net.belteria.ticketing.http.model.efa.TariffAreaRequest
import net.belteria.ticketing.http.model.efa.TariffScopeRequest
import net.belteria.ticketing.http.model.efa.TicketDetailsRequest
import net.belteria.ticketing.http.model.efa.TicketProductRequest
import net.belteria.ticketing.http.model.efa.TicketTypeRequest
import net.belteria.ticketing.http.model.gis.GisWFSRequest
import net.belteria.ticketing.http.model.personalization.GetFavouriteProductsRequest
import net.belteria.ticketing.http.model.personalization.GetSavedExternalProductsRequest
import net.belteria.ticketing.http.model.personalization.GetTicketEntitlementsRequest
import net.belteria.ticketing.http.model.personalization.UploadTicketEntitlementImageRequest
import net.belteria.ticketing.http.model.shop.ActivateTicketRequest
import net.belteria.ticketing.http.model.shop.CancelSubscriptionRequest
import net.belteria.ticketing.http.model.shop.CheckDeleteDependencies
import net.belteria.ticketing.http.model.shop.CreateCiBoOrderRequest
import net.belteria.ticketing.http.model.shop.CreateOrderRequest
import net.belteria.ticketing.http.model.shop.ListOrdersV2Request
import net.belteria.ticketing.http.model.shop.OrderModifiedRequest
import net.belteria.ticketing.http.model.shop.PaymentInfoRequest
import net.belteria.ticketing.http.model.shop.PdfInvoiceRequest
import net.belteria.ticketing.http.model.shop.PriceDetailOrder
import net.belteria.ticketing.http.model.shop.ProductListRequest
import net.belteria.ticketing.http.model.shop.QRCodeRequest
import net.belteria.ticketing.http.model.shop.QuotaTicket
import net.belteria.ticketing.http.model.shop.SubscriptionContractEndRequest
import net.belteria.ticketing.http.model.shop.SubscriptionInfoRequest
import net.belteria.ticketing.http.model.shop.VoucherStatusRequest
import net.belteria.ticketing.http.model.shop.homezones.AddHomezone
import net.belteria.ticketing.http.model.shop.homezones.DisableHomezone
import net.belteria.ticketing.http.model.shop.homezones.GetHomezoneList
import net.belteria.ticketing.http.model.shop.homezones.GetMyHomezones
import net.belteria.ticketing.http.model.shop.homezones.Homezone
import net.belteria.ticketing.jsonTicketingParser

/**
 * The backend calls of the ticketing library, one module per backend. Every call answers with a
 * Result: the decoded response, or a failure carrying an [ErrorException] (no connection, time-out,
 * an HTTP error status or a body that does not decode).
 */
internal object HTTP {

    /**
     * Trims the slashes on each side of the seam so exactly one slash joins the two parts: "api/"
     * and "/Shop/QRCode" give "api/Shop/QRCode". An empty path leaves the base with a single
     * trailing slash.
     */
    private fun join(base: String, path: String) = "${base.trimEnd('/')}/${path.trimStart('/')}"

    /**
     * The caller supplies the decoder, which receives the body as text. contentType matters only
     * when a body is sent.
     */
    private suspend fun <T> send(
        method: HTTPMethod,
        url: String,
        accessToken: String?,
        body: String?,
        decode: (String) -> T,
        contentType: String = "application/json",
    ): Result<T> {
        // Every request asks for JSON, including the DELETE calls whose answer is passed back as
        // raw text.
        val headers = mutableMapOf("Accept" to "application/json")
        // GET and DELETE send no body, so they send no Content-Type either.
        if (body != null) headers["Content-Type"] = contentType
        // The Authorization header is added only when a token is given. The EFA, GIS and product
        // list calls pass null, so they go out without one.
        accessToken?.let { headers["Authorization"] = "Bearer $it" }
        // The body is sent as UTF-8 bytes.
        val result = HTTPClient.send(HTTPRequest(url, headers, method, body?.encodeToByteArray()))
        // A transport failure becomes a common error: no connection, time-out, or internal error
        // for any other throwable. A throwable without a message gives an empty message.
        val response = result.getOrElse { throwable ->
            val code = when (throwable) {
                is NotConnectedToInternetException -> CommonErrorCodes.NoInternetConnection.code
                is SocketTimeoutException -> CommonErrorCodes.RequestTimeOut.code
                else -> CommonErrorCodes.InternalError.code
            }
            // getOrElse is inline, so this return leaves send itself, and no status check or
            // decoding happens.
            return Result.failure(ErrorException(CommonError(code, throwable.message ?: "")))
        }
        // For a non-success status the error code is the HTTP status code itself, and the body is
        // never decoded.
        if (!response.statusCode.isSuccessful) {
            return Result.failure(ErrorException(CommonError(response.statusCode.code, response.statusCode.codeWithMessage)))
        }
        // A missing body is decoded as "". For the JSON decoders this fails and ends as
        // InvalidResponse. For the DELETE calls, whose decoder returns the text unchanged, it is a
        // success with "".
        return runCatching { decode(response.body?.decodeToString() ?: "") }.recoverCatching {
            // Throwing here makes the ErrorException the failure, replacing the decoder's
            // exception but keeping its message.
            throw ErrorException(TicketingError(TicketingErrorCodes.InvalidResponse.code, it.message ?: ""))
        }
    }

    /**
     * The payload and the answer go through the same parser, and the Content-Type is the default
     * JSON.
     */
    private suspend fun <P, T> post(
        url: String,
        accessToken: String?,
        payload: P,
        payloadSerializer: SerializationStrategy<P>,
        responseSerializer: DeserializationStrategy<T>,
    ): Result<T> = send(
        HTTPMethod.POST, url, accessToken, jsonTicketingParser.encodeToString(payloadSerializer, payload),
        { jsonTicketingParser.decodeFromString(responseSerializer, it) }
    )

    /**
     * There is no body, so no Content-Type header is sent.
     */
    private suspend fun <T> get(url: String, accessToken: String?, responseSerializer: DeserializationStrategy<T>): Result<T> =
        send(HTTPMethod.GET, url, accessToken, null, { jsonTicketingParser.decodeFromString(responseSerializer, it) })

    /** Shop backend: orders, tickets, vouchers, subscriptions and homezones. */
    object TicketShopModule {
        // Every shop call requires a token, and the path is joined onto the shop base URL exactly
        // as written.
        suspend fun cancelSubscription(payload: CancelSubscriptionRequest.Payload, accessToken: String, url: String) =
            post(join(url, "Shop/CancelSubscripton"), accessToken, payload, CancelSubscriptionRequest.Payload.serializer(), CancelSubscriptionRequest.Response.serializer())

        suspend fun createOrderResult(payload: CreateOrderResultPayload, accessToken: String, url: String) =
            post(join(url, "Shop/CreatOrderResult"), accessToken, payload, CreateOrderResultPayload.serializer(), CreateOrderRequest.Response.serializer())

        suspend fun createCiBoOrder(payload: CreateCiBoOrderRequest.Payload, accessToken: String, url: String) =
            post(join(url, "Shop/CreateCiBoOrder"), accessToken, payload, CreateCiBoOrderRequest.Payload.serializer(), CreateCiBoOrderRequest.Response.serializer())

        suspend fun createOrder(payload: CreateOrderRequest.Payload, accessToken: String, url: String) =
            post(join(url, "Shop/CreateOrder"), accessToken, payload, CreateOrderRequest.Payload.serializer(), CreateOrderRequest.Response.serializer())

        suspend fun requestListOrdersV2(payload: ListOrdersV2Request.Payload, accessToken: String, url: String) =
            post(join(url, "Shop/ListOrdersV2"), accessToken, payload, ListOrdersV2Request.Payload.serializer(), ListOrdersV2Request.Response.serializer())

        suspend fun requestQRCode(payload: QRCodeRequest.Payload, accessToken: String, url: String) =
            post(join(url, "Shop/QRCode"), accessToken, payload, QRCodeRequest.Payload.serializer(), QRCodeRequest.Response.serializer())

        // This path has no "Shop/" prefix, unlike the other order calls.
        suspend fun requestVoucherStatus(payload: VoucherStatusRequest.Payload, accessToken: String, url: String) =
            post(join(url, "VoucherStatus"), accessToken, payload, VoucherStatusRequest.Payload.serializer(), VoucherStatusRequest.Response.serializer())

        suspend fun requestPriceDetailOrder(payload: PriceDetailOrder.Payload, accessToken: String, url: String) =
            post(join(url, "Shop/DetailOrder"), accessToken, payload, PriceDetailOrder.Payload.serializer(), PriceDetailOrder.Response.serializer())

        suspend fun requestOrdersModified(payload: OrderModifiedRequest.Payload, accessToken: String, url: String) =
            post(join(url, "Shop/OrderModified"), accessToken, payload, OrderModifiedRequest.Payload.serializer(), OrderModifiedRequest.Response.serializer())

        // The invoice is requested under "Pdfconverter", not under "Shop".
        suspend fun requestPdfInvoice(payload: PdfInvoiceRequest.Payload, accessToken: String, url: String) =
            post(join(url, "Pdfconverter/Invoice"), accessToken, payload, PdfInvoiceRequest.Payload.serializer(), PdfInvoiceRequest.Response.serializer())

        // This is a GET with no payload. Its answer is what CustomerInfo.fromPaymentInfoResponse
        // turns into customer info.
        suspend fun requestPaymentInfo(accessToken: String, url: String) =
            get(join(url, "Payment/Customer/PaymentInfos"), accessToken, PaymentInfoRequest.Response.serializer())

        suspend fun requestSubscriptionContractEnd(payload: SubscriptionContractEndRequest.Payload, accessToken: String, url: String) =
            post(join(url, "Shop/SubscriptionContractEnd"), accessToken, payload, SubscriptionContractEndRequest.Payload.serializer(), SubscriptionContractEndRequest.Response.serializer())

        suspend fun requestSubscriptionInfo(payload: SubscriptionInfoRequest.Payload, accessToken: String, url: String) =
            post(join(url, "Shop/SubscriptionInfo"), accessToken, payload, SubscriptionInfoRequest.Payload.serializer(), SubscriptionInfoRequest.Response.serializer())

        suspend fun requestQuotaTickets(accessToken: String, url: String) =
            get(join(url, "Shop/QuotaTicket"), accessToken, QuotaTicket.Response.serializer())

        // This GET sits under "Customer/" and sends no payload.
        suspend fun requestCheckDeleteDependencies(accessToken: String, url: String) =
            get(join(url, "Customer/CheckDeleteDependencies"), accessToken, CheckDeleteDependencies.Response.serializer())

        suspend fun activateTicket(payload: ActivateTicketRequest.Payload, accessToken: String, url: String) =
            post(join(url, "Shop/Activation"), accessToken, payload, ActivateTicketRequest.Payload.serializer(), ActivateTicketRequest.Response.serializer())

        // The endpoint comes from the request class, the payload carries null, and the answer is
        // decoded as a bare JSON list of homezones.
        suspend fun getHomezoneList(accessToken: String, url: String): Result<List<Homezone>> =
            post(join(url, GetHomezoneList.endpoint), accessToken, GetHomezoneList.Payload(null), GetHomezoneList.Payload.serializer(), ListSerializer(Homezone.serializer()))

        // Same shape as getHomezoneList, but with its own endpoint.
        suspend fun getMyHomezones(accessToken: String, url: String): Result<List<Homezone>> =
            post(join(url, GetMyHomezones.endpoint), accessToken, GetMyHomezones.Payload(null), GetMyHomezones.Payload.serializer(), ListSerializer(Homezone.serializer()))

        // The homezone identifier is the only content of the payload.
        suspend fun addMyHomezone(accessToken: String, url: String, identifier: String) =
            post(join(url, AddHomezone.endpoint), accessToken, AddHomezone.Payload(identifier), AddHomezone.Payload.serializer(), AddHomezone.Response.serializer())

        // Mirrors addMyHomezone, with its own endpoint and response type.
        suspend fun disableMyHomezone(accessToken: String, url: String, identifier: String) =
            post(join(url, DisableHomezone.endpoint), accessToken, DisableHomezone.Payload(identifier), DisableHomezone.Payload.serializer(), DisableHomezone.Response.serializer())
    }

    /** EFA backend: each call takes the full URL that the request generator built. */
    object EfaModule {
        /**
         * The EFA calls send no token and use the URL unchanged.
         */
        suspend fun requestProductInstance(url: String) = get(url, null, ProductInstanceRequest.Response.serializer())
        suspend fun requestStopZone(url: String) = get(url, null, StopZoneRequest.Response.serializer())
        suspend fun requestTicketDetails(url: String) = get(url, null, TicketDetailsRequest.Response.serializer())
        suspend fun requestTicketType(url: String) = get(url, null, TicketTypeRequest.Response.serializer())
        suspend fun requestTicketProduct(url: String) = get(url, null, TicketProductRequest.Response.serializer())
        suspend fun requestTariffArea(url: String) = get(url, null, TariffAreaRequest.Response.serializer())
        suspend fun requestStopTariff(url: String) = get(url, null, StopTariffRequest.Response.serializer())
        suspend fun requestTariffScope(url: String) = get(url, null, TariffScopeRequest.Response.serializer())
        suspend fun requestMunicipalities(url: String) = get(url, null, MunicipalityRequest.Response.serializer())
        suspend fun requestMunicipalityStops(url: String) = get(url, null, MunicipalityStopsRequest.Response.serializer())
    }

    /** GIS server: a WFS GetFeature query whose GeoJSON answer holds the map objects. */
    object GisModule {
        /**
         * The payload is query text, not a JSON body.
         */
        suspend fun requestGisMapObjects(payload: String, url: String?): Result<GisWFSRequest.Response> {
            // A null or empty URL fails with BackendNotConfigured before any request is made.
            if (url.isNullOrEmpty()) {
                return Result.failure(ErrorException(TicketingError.fromErrorCode(TicketingErrorCodes.BackendNotConfigured)))
            }
            // The payload is appended without escaping. "wfs" with "a=1" gives "wfs?a=1", and
            // "wfs?x=2" gives "wfs?x=2&a=1".
            val separator = if (url.contains('?')) "&" else "?"
            // The body decodes into GisMapObjects, which is then wrapped as the response's
            // mapObject.
            return send(HTTPMethod.GET, "$url$separator$payload", null, null, {
                GisWFSRequest.Response(mapObject = jsonTicketingParser.decodeFromString(GisMapObjects.serializer(), it))
            })
        }
    }

    /** Product lists: the caller builds the whole URL. */
    object ProductListModule {
        /**
         * The caller builds the whole URL, and no token is sent.
         */
        suspend fun requestProductList(url: String) = get(url, null, ProductListRequest.Response.serializer())
    }

    /** Personalization backend (OData): entitlements, saved and favourite products. */
    object PersonalizationModule {
        /**
         * The backslash keeps Kotlin from reading $expand as a template, so the literal OData
         * option is sent.
         */
        suspend fun requestTicketPermissions(baseUrl: String, accessToken: String) =
            get(join(baseUrl, "OData/TicketEntitlement?\$expand=Ticket"), accessToken, GetTicketEntitlementsRequest.Response.serializer())

        /**
         * Unlike requestTicketPermissions, the URL is used exactly as given, without join.
         */
        suspend fun requestTicketEntitlements(baseUrl: String, accessToken: String) =
            get(baseUrl, accessToken, GetTicketEntitlementsRequest.Response.serializer())

        /**
         * This posts to "TicketEntitlement" directly under the base URL, not under "OData/".
         */
        suspend fun uploadTicketEntitlement(uploadData: EntitlementUploadData, baseUrl: String, accessToken: String) =
            post(join(baseUrl, "TicketEntitlement"), accessToken, uploadData, EntitlementUploadData.serializer(), UploadTicketEntitlementImageRequest.Response.serializer())

        /**
         * The server's answer is decoded as the saved ticket.
         */
        suspend fun saveExternalProduct(ticket: PersonalizationTicket, baseUrl: String, accessToken: String) =
            post(join(baseUrl, "OData/Ticket"), accessToken, ticket, PersonalizationTicket.serializer(), PersonalizationTicket.serializer())

        /**
         * Sends the same request as saveExternalProduct, so whatever separates a favourite from an
         * external product has to be in the ticket's own fields.
         */
        suspend fun saveFavouriteProduct(ticket: PersonalizationTicket, baseUrl: String, accessToken: String) =
            post(join(baseUrl, "OData/Ticket"), accessToken, ticket, PersonalizationTicket.serializer(), PersonalizationTicket.serializer())

        /**
         * The server's answer is decoded as the saved property.
         */
        suspend fun saveTicketProperty(property: TicketProperty, baseUrl: String, accessToken: String) =
            post(join(baseUrl, "OData/TicketProperty"), accessToken, property, TicketProperty.serializer(), TicketProperty.serializer())

        /**
         * Lists only the tickets whose Usage is 2. The filter text goes to HTTPClient with its
         * spaces and parentheses as written.
         */
        suspend fun requestSavedExternalProducts(baseUrl: String, accessToken: String) =
            get(join(baseUrl, "OData/Ticket?\$filter=(Usage eq 2)"), accessToken, GetSavedExternalProductsRequest.Response.serializer())

        /**
         * Same as requestSavedExternalProducts, but for Usage 0.
         */
        suspend fun requestFavouriteProducts(baseUrl: String, accessToken: String) =
            get(join(baseUrl, "OData/Ticket?\$filter=(Usage eq 0)"), accessToken, GetFavouriteProductsRequest.Response.serializer())

        /** Answers the body the server sent back for the deletion (often empty). */
        suspend fun deleteSavedExternalProduct(url: String, accessToken: String): Result<String> =
            send(HTTPMethod.DELETE, url, accessToken, null, { it })

        /**
         * Takes the full URL and answers the raw body text, as deleteSavedExternalProduct does.
         */
        suspend fun deleteFavouriteProduct(url: String, accessToken: String): Result<String> =
            send(HTTPMethod.DELETE, url, accessToken, null, { it })
    }
}
