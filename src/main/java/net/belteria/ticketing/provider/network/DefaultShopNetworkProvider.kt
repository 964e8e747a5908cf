/*
 * Wraps the shop endpoints of HTTP.TicketShopModule so that each call returns its result paired
 * with an optional BelteriaError. Each method builds a request payload and sends it with the
 * access token and a URL from the backend. It then takes the transport error from the failed
 * result, and many methods replace that error with a TicketingError built from the error field in
 * the response body. TicketStorage and the Cache keys "Shop/CustomerInfo", "Shop/HomezoneList" and
 * "Shop/MyHomezones" are shared between methods. Reads return the stored copy when there is one,
 * and writes that change the data clear it so the next read fetches it again.
 */
package net.belteria.ticketing.provider.network

import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.ticketing.data.shop.CommonOption
import net.belteria.ticketing.data.shop.CreateCiBoOrderPayload
import net.belteria.ticketing.data.shop.CreateOrderResultPayload
import net.belteria.ticketing.data.shop.CustomerInfo
import net.belteria.ticketing.data.shop.DeleteDependencies
import net.belteria.ticketing.data.shop.Order
import net.belteria.ticketing.data.shop.OrderResult
import net.belteria.ticketing.data.shop.Voucher
import net.belteria.ticketing.data.shop.fromPaymentInfoResponse
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.http.ErrorException
import net.belteria.ticketing.http.HTTP
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.http.model.shop.ActivateTicketRequest
import net.belteria.ticketing.http.model.shop.CancelSubscriptionRequest
import net.belteria.ticketing.http.model.shop.CiBoTicketDetails
import net.belteria.ticketing.http.model.shop.CreateCiBoOrderRequest
import net.belteria.ticketing.http.model.shop.CreateOrderRequest
import net.belteria.ticketing.http.model.shop.ListOrdersV2Request
import net.belteria.ticketing.http.model.shop.OrderModifiedRequest
import net.belteria.ticketing.http.model.shop.PdfInvoiceRequest
import net.belteria.ticketing.http.model.shop.PriceDetailOrder
import net.belteria.ticketing.http.model.shop.QRCodeRequest
import net.belteria.ticketing.http.model.shop.QuotaTicketInfo
import net.belteria.ticketing.http.model.shop.SubscriptionContractEndRequest
import net.belteria.ticketing.http.model.shop.SubscriptionInfoRequest
import net.belteria.ticketing.http.model.shop.VoucherStatusRequest
import net.belteria.ticketing.http.model.shop.homezones.Homezone
import net.belteria.ticketing.util.Cache
import net.belteria.ticketing.util.ticketstorage.TicketStorage

/**
 * The backend supplies every target URL: generateShopUrl for most calls, generateVoucherUrl for
 * voucher status, and baseUrl for the invoice and payment info calls.
 */
class DefaultShopNetworkProvider(private val backend: ShopBackend) : ShopNetworkProvider() {

    /**
     * ticketId must parse as a Long, because toLong throws on text that is not numeric before any
     * request is sent.
     */
    override suspend fun cancelSubscription(ticketId: String, accessToken: String): Pair<CancelSubscriptionRequest.Response, BelteriaError?> {
        val subscriptionResponse = HTTP.TicketShopModule.cancelSubscription(
            CancelSubscriptionRequest.Payload(ticketId.toLong()),
            accessToken,
            backend.generateShopUrl()
        )

        // Every extraction of a transport error in this class casts the failure to ErrorException,
        // so a failure of any other type makes the cast itself throw.
        val networkError = subscriptionResponse.exceptionOrNull()?.let { (it as ErrorException).error }

        // Stored tickets are dropped only when the server reports success, so the next ticket list
        // request has to reload the changed subscription.
        if (subscriptionResponse.getOrNull()?.success == true) TicketStorage.clear()

        // The caller always gets a non-null response; on failure it is an unsuccessful
        // placeholder, returned next to the error.
        return Pair(subscriptionResponse.getOrNull() ?: CancelSubscriptionRequest.Response(false, null), networkError)
    }

    override suspend fun requestCreateOrderResult(payload: CreateOrderResultPayload, accessToken: String): Pair<List<OrderResult>, BelteriaError?> {
        val resultResponse = HTTP.TicketShopModule.createOrderResult(
            payload,
            accessToken,
            backend.generateShopUrl()
        )
        var networkError = resultResponse.exceptionOrNull()?.let { (it as ErrorException).error }
        val responseError = resultResponse.getOrNull()?.error
        // A body error takes precedence over any transport error, for example a body error with
        // messageID 7 is returned as TicketingError(7, message).
        responseError?.let { networkError = TicketingError(it.messageID, it.message) }

        // A failed call yields an empty order list rather than null, so callers must check the
        // error to tell failure from no orders.
        return Pair(resultResponse.getOrNull()?.orders ?: listOf(), networkError)

    }

    override suspend fun requestCreateCiBoOrder(
        payload: CreateCiBoOrderPayload,
        accessToken: String
    ): Pair<CreateCiBoOrderRequest.Response, BelteriaError?> {
        // The domain payload is copied field by field into the wire payload in the order the
        // request constructor expects.
        val ciBoTicketsResponse = HTTP.TicketShopModule.createCiBoOrder(
            CreateCiBoOrderRequest.Payload(payload.isCancel, payload.payID, payload.subjectId, payload.orderId, payload.client, payload.payPalRequestId),
            accessToken,
            backend.generateShopUrl()
        )

        val responseError = ciBoTicketsResponse.getOrNull()?.error
        var networkError = ciBoTicketsResponse.exceptionOrNull()?.let { (it as ErrorException).error }
        // A body error overwrites the transport error, the same as in requestCreateOrderResult.
        responseError?.let { networkError = TicketingError(it.messageID, it.message) }
        // Any result, success or failure (transport or body), clears stored tickets.
        TicketStorage.clear()
        // When the call fails, the caller still gets a response object, built with a null error
        // field, and the failure is carried only in the second element.
        return Pair(ciBoTicketsResponse.getOrNull() ?: CreateCiBoOrderRequest.Response(error = null), networkError)
    }

    override suspend fun createOrders(
        order: List<Order>,
        voucher: Voucher?,
        payPalRequestId: String?,
        accessToken: String
    ): Pair<CreateOrderRequest.Response?, BelteriaError?> {
        // The voucher number is sent only when it is present, non-empty and not yet redeemed; a
        // redeemed voucher with number "ABC" still sends "".
        val voucherNumber = if(voucher?.voucherNumber != null && !voucher.redeemed && voucher.voucherNumber.length > 0) voucher.voucherNumber else ""

        // The TicketType option with value "1" is always sent with every order request.
        val options: MutableList<CommonOption> = mutableListOf(
            CommonOption(
                key = "TicketType",
                value = "1",
            )
        )

        // The PayPal metadata option is added only when a PayPal request id was given.
        payPalRequestId?.let {
            options.add(
                CommonOption(
                    key = "PayPal-Client-Metadata-Id",
                    value = payPalRequestId
                )
            )
        }

        val createOrdersResponse = HTTP.TicketShopModule.createOrder(
            CreateOrderRequest.Payload(order, options, voucherNumber),
            accessToken,
            backend.generateShopUrl()
        )

        var networkError = createOrdersResponse.exceptionOrNull()?.let { (it as ErrorException).error }
        val responseError = createOrdersResponse.getOrNull()?.error
        // A body error replaces the transport error, so either kind of error makes this call a
        // failure below.
        responseError?.let { networkError = TicketingError(it.messageID, it.message) }

        // Success needs both no error and a response body. Stored tickets are then cleared, and
        // cached customer info is dropped when it holds payment agreement info, so
        // requestCustomerInfos fetches it again.
        if(networkError == null && createOrdersResponse.getOrNull() != null) {
            TicketStorage.clear()
            val customerInfo = Cache.get<CustomerInfo>("Shop/CustomerInfo")
            if(customerInfo?.paymentAgreementInfo != null) {
                Cache.remove("Shop/CustomerInfo")
            }

            return Pair(createOrdersResponse.getOrNull(), null)
        }

        // On any error the response is withheld and only the error is returned.
        return Pair(null, networkError)
    }

    /**
     * The public overload only packs the filter arguments into a ListOrdersV2Request payload and
     * hands it to the private overload.
     */
    override suspend fun requestPurchasedTicketsV2(
        from: DateTime?,
        to: DateTime?,
        index: Int?,
        maxNumber: Int?,
        listOrdersTimeFilterMask: Int,
        listOrdersTicketFilterMask: Int,
        accessToken: String,
        forceReload: Boolean
    ): Pair<List<OrderResult>?, BelteriaError?> {
        val payload = ListOrdersV2Request.Payload(
            from, to, index, maxNumber, listOrdersTimeFilterMask, listOrdersTicketFilterMask
        )

        return requestPurchasedTicketsV2(payload, accessToken, forceReload)
    }

    /**
     * Unless forceReload is set, stored tickets for this payload are returned first, merged with
     * pending activation tickets, and no request is sent. Every ticket list returned from this
     * method goes through mergePendingActivationTickets.
     */
    private suspend fun requestPurchasedTicketsV2(payload: ListOrdersV2Request.Payload, accessToken: String, forceReload: Boolean): Pair<List<OrderResult>?, BelteriaError?> {
        val ticketsFromCache = if(forceReload) null else TicketStorage.getTickets(payload, backend, accessToken)
        if(ticketsFromCache != null) return Pair(TicketStorage.mergePendingActivationTickets(ticketsFromCache), null)

        val ticketsResponse = HTTP.TicketShopModule.requestListOrdersV2(
            payload,
            accessToken,
            backend.generateShopUrl()
        )

        var networkError = ticketsResponse.exceptionOrNull()?.let { (it as ErrorException).error }

        val responseError = ticketsResponse.getOrNull()?.error
        logger.debug { "ListOrderV2Request Belteria Error: $networkError ResponseError: $responseError" }

        // a response with message id -1023 is still used as a valid ticket list
        if((networkError == null || responseError?.messageID == -1023)  && ticketsResponse.getOrNull() != null) {
            // Any other body error is turned into an InternalError that keeps the server message;
            // for example messageID -5 with stored tickets returns those tickets with no error.
            if(responseError != null && responseError.messageID != -1023) {
                networkError = TicketingError(TicketingErrorCodes.InternalError.code, responseError.message)
                //if there was some error the tickets are taken from the disk
                val storedTickets = TicketStorage.getTickets(payload, backend, accessToken)
                if(storedTickets != null) return Pair(TicketStorage.mergePendingActivationTickets(storedTickets), null)

                // storedTickets is null here, so the caller receives a null list together with the
                // InternalError.
                return Pair(storedTickets, networkError)
            }

            // Only a non-null result list is written to TicketStorage; a null list leaves storage
            // untouched and returns an empty merged list.
            if(ticketsResponse.getOrNull()!!.listOrdersResults != null) {
                TicketStorage.setTickets(ticketsResponse.getOrNull()!!.listOrdersResults!!, payload)
            }

            return Pair(TicketStorage.mergePendingActivationTickets(ticketsResponse.getOrNull()!!.listOrdersResults ?: listOf()), null)
        }

        // on failure the stored tickets are returned if there are any, otherwise the error
        val errorTickets = TicketStorage.getTickets(payload, backend, accessToken)
        if(errorTickets != null) return Pair(TicketStorage.mergePendingActivationTickets(errorTickets), null)

        // errorTickets is null at this point, so the result is a null list with whatever transport
        // error was seen.
        return Pair(errorTickets, networkError)
    }

    /**
     * A QR code result needs a response body; a body error is then mapped to a ticketing error
     * code instead of being passed through.
     */
    override suspend fun requestQRCode(id: Long, accessToken: String): Pair<String?, BelteriaError?> {
        val qrResponse = HTTP.TicketShopModule.requestQRCode(
            QRCodeRequest.Payload(id),
            accessToken,
            backend.generateShopUrl()
        )

        val networkError = qrResponse.exceptionOrNull()?.let { (it as ErrorException).error }
        val responseError = qrResponse.getOrNull()?.error
        // message id -1012 means no ticket exists for the given id
        if((networkError != null && (responseError == null || responseError.messageID != -1012)) || qrResponse.getOrNull() == null) {
            return Pair(null, networkError)
        }

        // Body error -1012 maps to NoTicketAvailableWithTheID and any other body error to
        // InternalError, both keeping the server message. Without a body error, a missing qrCode
        // becomes "".
        return if(responseError != null) when {
            responseError.messageID == -1012 -> Pair(null, TicketingError(TicketingErrorCodes.NoTicketAvailableWithTheID.code, responseError.message))
            else -> Pair(null, TicketingError(TicketingErrorCodes.InternalError.code, responseError.message))
        } else
            Pair(qrResponse.getOrNull()!!.qrCode ?: "", null)
    }

    /**
     * The voucher check sends the backend client with the code and uses the voucher URL rather
     * than the shop URL.
     */
    override suspend fun checkVoucherStatus(voucherCode: String, accessToken: String): Pair<Voucher?, BelteriaError?> {
        val response = HTTP.TicketShopModule.requestVoucherStatus(
            VoucherStatusRequest.Payload(voucherCode, backend.client),
            accessToken,
            backend.generateVoucherUrl()
        )

        var networkError = response.exceptionOrNull()?.let { (it as ErrorException).error }
        response.getOrNull()?.error?.let { networkError = TicketingError(it.messageID, it.message) }

        // The response is converted with toVoucher only when neither a transport nor a body error
        // was found.
        return if(networkError == null && response.getOrNull() != null) Pair(response.getOrNull()?.toVoucher(), null) else Pair(null, networkError)
    }

    /**
     * Only the transport error is checked here; an error field in the body, if any, is not
     * examined.
     */
    override suspend fun requestCiBoTicketDetails(id: String, accessToken: String): Pair<CiBoTicketDetails?, BelteriaError?> {
        val response = HTTP.TicketShopModule.requestPriceDetailOrder(
            PriceDetailOrder.Payload(id),
            accessToken,
            backend.generateShopUrl()
        )

        val networkError = response.exceptionOrNull()?.let { (it as ErrorException).error }

        return if(networkError == null && response.getOrNull() != null) Pair(response.getOrNull()!!.ticketDetails, null) else Pair(null, networkError)
    }

    override suspend fun requestOrdersModified(
        since: DateTime,
        accessToken: String,
    ): Pair<Boolean?, BelteriaError?> {
        val response = HTTP.TicketShopModule.requestOrdersModified(
            OrderModifiedRequest.Payload(since),
            accessToken,
            backend.generateShopUrl()
        )

        val networkError = response.exceptionOrNull()?.let { (it as ErrorException).error }

        // hasChanged is passed through as is, and null means the call failed, not that nothing
        // changed.
        return if(networkError == null && response.getOrNull() != null) Pair(response.getOrNull()!!.hasChanged, null) else Pair(null, networkError)
    }

    /**
     * A single order id is wrapped in a one-element list, and the request goes to the plain base
     * URL.
     */
    override suspend fun requestPdfInvoice(orderId: Long, accessToken: String): Pair<String?, BelteriaError?> {
        val response = HTTP.TicketShopModule.requestPdfInvoice(
            PdfInvoiceRequest.Payload(listOf(orderId)),
            accessToken,
            backend.baseUrl
        )

        val networkError = response.exceptionOrNull()?.let { (it as ErrorException).error }

        return if(networkError == null && response.getOrNull() != null) Pair(response.getOrNull()!!.invoice, null) else Pair(null, networkError)
    }

    override suspend fun requestCustomerInfos(accessToken: String): Pair<CustomerInfo?, BelteriaError?> {
        // Cached customer info is returned without a request; it stays cached until createOrders
        // removes it after a successful order.
        val customerInfoFromCache = Cache.get<CustomerInfo>("Shop/CustomerInfo")
        if(customerInfoFromCache != null) return Pair(customerInfoFromCache, null)

        val response  = HTTP.TicketShopModule.requestPaymentInfo(
            accessToken,
            backend.baseUrl.trim('/')
        )

        val networkError = response.exceptionOrNull()?.let { (it as ErrorException).error }

        if(networkError == null && response.getOrNull() != null) {
            val customerInfo = CustomerInfo.fromPaymentInfoResponse(response.getOrNull()!!)
            // Only a successful response is converted and cached, so failures are retried on the
            // next call.
            Cache.set("Shop/CustomerInfo", customerInfo)
            return Pair(customerInfo, null)
        }

        return Pair(null, networkError)
    }

    override suspend fun requestSubscriptionContractEnd(
        ticketClass: String,
        accessToken: String
    ): Pair<DateTime?, BelteriaError?> {
        val response = HTTP.TicketShopModule.requestSubscriptionContractEnd(
                SubscriptionContractEndRequest.Payload(ticketClass),
            accessToken,
            backend.generateShopUrl()
        )

        var networkError = response.exceptionOrNull()?.let { (it as ErrorException).error }

        response.getOrNull()?.error?.let { networkError = TicketingError(it.messageID, it.message) }

        // The end date is returned even when a body error is present, so both elements of the pair
        // can be non-null.
        return Pair(response.getOrNull()?.subscriptionContractEndDate, networkError)
    }

    override suspend fun requestSubscriptionInfo(
        ticketClass: String,
        accessToken: String
    ): Pair<SubscriptionInfoRequest.Response?, BelteriaError?> {
        val response = HTTP.TicketShopModule.requestSubscriptionInfo(
            SubscriptionInfoRequest.Payload(ticketClass),
            accessToken,
            backend.generateShopUrl()
        )

        var networkError = response.exceptionOrNull()?.let { (it as ErrorException).error }

        response.getOrNull()?.error?.let { networkError = TicketingError(it.messageID, it.message) }

        // The body error is removed from the returned copy, so the error appears only in the
        // second element.
        return Pair(response.getOrNull()?.copy(error = null), networkError)
    }

    override suspend fun requestQuotaTicketInfo(accessToken: String): Pair<List<QuotaTicketInfo>?, BelteriaError?> {
        val quotaTicketInfoResponse = HTTP.TicketShopModule.requestQuotaTickets(
            accessToken,
            backend.generateShopUrl()
        )

        val networkError = quotaTicketInfoResponse.exceptionOrNull()?.let { (it as ErrorException).error }

        return if(networkError == null && quotaTicketInfoResponse.getOrNull() != null) Pair(quotaTicketInfoResponse.getOrNull()!!.quotaTicketInfos, null) else Pair(null, networkError)
    }

    override suspend fun requestCheckDeleteDependecies(
        accessToken: String
    ): Pair<DeleteDependencies?, BelteriaError?> {
        val checkDeleteDependenciesResponse = HTTP.TicketShopModule.requestCheckDeleteDependencies(
            accessToken,
            backend.generateShopUrl()
        )

        val networkError =
            checkDeleteDependenciesResponse.exceptionOrNull()?.let { (it as ErrorException).error }

        return if (networkError == null
            && checkDeleteDependenciesResponse.getOrNull() != null
        ) {
            Pair(checkDeleteDependenciesResponse.getOrNull()!!.dependencies, null)
        } else Pair(null, networkError)
    }

    /**
     * Activation returns the updated orders but does not clear or update TicketStorage.
     */
    override suspend fun activateTickets(
        accessToken: String,
        tickets: List<ActivateTicketRequest.ActivationTicket>
    ): Pair<List<OrderResult>?, BelteriaError?> {
        val payload = ActivateTicketRequest.Payload(tickets)
        val activateTicketsResponse = HTTP.TicketShopModule.activateTicket(
            payload, accessToken, backend.generateShopUrl()
        )

        val networkError = activateTicketsResponse.exceptionOrNull()?.let { (it as ErrorException).error }

        return if (networkError == null && activateTicketsResponse.getOrNull() != null) {
            Pair(activateTicketsResponse.getOrNull()!!.orders, null)
        } else {
            Pair(null, networkError)
        }
    }

    /**
     * The homezone list is served from the cache when present and otherwise fetched and cached on
     * success.
     */
    override suspend fun getHomezoneList(accessToken: String): Pair<List<Homezone>?, BelteriaError?> {
        val homezoneListFromCache = Cache.get<List<Homezone>>("Shop/HomezoneList")
        if(homezoneListFromCache != null) {
            return Pair(homezoneListFromCache, null)
        }

        val response = HTTP.TicketShopModule.getHomezoneList(
            accessToken,
            backend.generateShopUrl()
        )

        val networkError =
            response.exceptionOrNull()?.let { (it as ErrorException).error }

        if (networkError == null
            && response.getOrNull() != null
        ) {
            // Unlike MyHomezones, this entry is stored with a third argument, 32850000, passed to
            // Cache.put.
            Cache.put(
                "Shop/HomezoneList",
                response.getOrNull()!!,
                32850000
            )
        }

        // The raw response and the error are returned together, so a failed call yields a null
        // list with its error.
        return Pair(response.getOrNull(), networkError)
    }

    /**
     * The user's homezones are cached under "Shop/MyHomezones" until addHomezone or
     * disableHomezone succeeds.
     */
    override suspend fun getMyHomezones(accessToken: String): Pair<List<Homezone>?, BelteriaError?> {
        val homezonesFromCache = Cache.get<List<Homezone>>("Shop/MyHomezones")
        if(homezonesFromCache != null) {
            return Pair(homezonesFromCache, null)
        }

        val response = HTTP.TicketShopModule.getMyHomezones(
            accessToken,
            backend.generateShopUrl()
        )

        val networkError =
            response.exceptionOrNull()?.let { (it as ErrorException).error }

        if (networkError == null
            && response.getOrNull() != null
        ) {
            Cache.put(
                "Shop/MyHomezones",
                response.getOrNull()!!
            )
        }

        return Pair(response.getOrNull(), networkError)
    }

    override suspend fun addHomezone(accessToken: String, identifier: String): BelteriaError? {
        val response = HTTP.TicketShopModule.addMyHomezone(
            accessToken,
            backend.generateShopUrl(),
            identifier
        )

        // A successful add invalidates the cached homezones, so the next getMyHomezones call
        // fetches the changed list.
        if(response.isSuccess) {
            Cache.remove("Shop/MyHomezones")
        }

        return response.exceptionOrNull()?.let { (it as ErrorException).error }
    }

    override suspend fun disableHomezone(accessToken: String, identifier: String): BelteriaError? {
        val response = HTTP.TicketShopModule.disableMyHomezone(
            accessToken,
            backend.generateShopUrl(),
            identifier
        )

        // A successful disable invalidates the cached homezones in the same way as addHomezone.
        if(response.isSuccess) {
            Cache.remove("Shop/MyHomezones")
        }

        // A null return means the request succeeded.
        return response.exceptionOrNull()?.let { (it as ErrorException).error }
    }
}
