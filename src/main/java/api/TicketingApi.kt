/*
 * Wraps shop requests made through ShopRequests in suspend functions, most of which return a pair
 * of a response (or a value taken from it) and a TicketingError. Each method builds a payload,
 * often with CommonOption entries from device info, Platform and the backend's organisation and
 * client, sends it to a URL from the ShopBackend, and unwraps the Kotlin Result by casting any
 * failure to ErrorException. Some methods share state through CacheManager entries under
 * "Shop/..." keys, returning a cached value before any request and storing fresh values
 * afterwards. Several methods call TicketSync.initialize after particular outcomes, and
 * loadTickets combines the order list request with TicketSync's refresh, delete and merge steps.
 */
package api

import app.backend2.ShopBackend
import app.cache.AnalyticsLogger
import app.cache.CacheEntry
import app.cache.CacheManager
import app.context.AppContext
import app.device.DeviceInfoCollector
import app.device.Length
import app.device.Platform
import app.logging.LogEvent
import app.shop.ShopApi.ShopRequests
import app.ticket3.ActivatePayload
import app.ticket3.CancelSubscriptionPayload
import app.ticket3.CancelSubscriptionResponse
import app.ticket3.ConfirmGuestOrderPayload
import app.ticket3.CreateCiBoOrderRequest
import app.ticket3.CreateCiBoOrderResponse
import app.ticket3.CreateOrderPayload
import app.ticket3.CreateOrderResponse
import app.ticket3.ListOrdersV2Payload
import app.ticket3.OrderDetailPayload
import app.ticket3.OrderPaymentRequest
import app.ticket3.PdfInvoiceRequestPayload
import app.ticket3.PkPassRequestPayload
import app.ticket3.PriceDetailOrderPayload
import app.ticket3.QRCodeRequestPayload
import app.ticket3.QuotaTicketInfoResponse
import app.ticket3.RefreshDeviceIdPayload
import app.ticket3.Stop
import app.ticket3.SubscriptionContractEndPayload
import app.ticket3.SubscriptionInfoPayload
import app.ticket3.ValidateGuestOrderPayload
import app.ticket3.ValidateGuestOrderResponse
import app.ticket3.VoucherStatusPayload
import app.ticket3.toPayer
import ticketing.storage.TicketSync
import ticketing.api.OrderPayment
import ticketing.api.OrderPaymentResult
import ticketing.api.OrderPaymentStatus
import ticketing.api.Payer
import ticketing.api.TicketType
import ticketing.error.ErrorCode
import ticketing.error.ErrorException
import ticketing.error.TicketingError
import ticketing.shop.CommonOption
import ticketing.shop.CreateCiBoOrderPayload
import ticketing.shop.CreateOrderResultPayload
import ticketing.shop.CustomerInfo
import ticketing.shop.OrderOptions
import ticketing.shop.OrderType
import ticketing.shop.Voucher

/**
 * Keeps only the backend as state. It supplies the organisation, client and the shop, base and
 * voucher URLs, and all caching goes through shared singletons rather than this instance.
 */
class TicketingApi(private val backend: ShopBackend) : CallResult() {

    /**
     * Creates a guest order with TicketType always "1" and an empty voucher code. The order type
     * is sent as orderType.ordinal, so reordering the OrderType constants changes the number sent.
     */
    suspend fun submitCheckout(
        orderOptions: List<OrderOptions>,
        ticketType: TicketType,
        orderType: OrderType
    ): Pair<CreateOrderResponse?, TicketingError?> {
        // Device info is collected fresh on every call from the application context rather than
        // held between calls.
        val deviceInfo = DeviceInfoCollector.collect(AppContext.get())
        // The seven options include the backend's organisation and client names. placeOrder leaves
        // those two out.
        val commonOptions: ArrayList<CommonOption> = ArrayList(
            listOf(
                CommonOption("TicketType", "1"),
                CommonOption("OrganizationName", backend.getOrganisation()),
                CommonOption("ClientName", backend.getClient()),
                CommonOption("AppName", deviceInfo.getDeviceName()),
                CommonOption("AppId", deviceInfo.getAppIdentifier()),
                CommonOption("AppVersion", deviceInfo.getAppVersion()),
                CommonOption("OperatingSystem", Platform.operatingSystem)
            )
        )
        val result = ShopRequests.createGuestOrder(
            CreateOrderPayload(orderOptions, commonOptions, ""),
            ticketType,
            orderType.ordinal,
            backend.getShopUrl()
        )
        val body = result.getOrNull()
        // getOrNull and exceptionOrNull split the Result. Every failure is cast to ErrorException
        // to reach its TicketingError, and on success error stays null.
        val error = result.exceptionOrNull()?.let { (it as ErrorException).error }
        // Success needs both a body and no error. A successful Result with a null body returns
        // (null, null).
        return if (body != null && error == null) {
            // After a created order, TicketSync is reinitialised before the cached customer info
            // is read.
            TicketSync.initialize()
            // The cached CustomerInfo, which may be null, is recorded as a CacheEntry whether or
            // not it exists.
            val customerInfo = CacheManager.instance["Shop/CustomerInfo"] as CustomerInfo?
            AnalyticsLogger.instance.put(CacheEntry("Shop/CustomerInfo", customerInfo))
            // AnalyticsLogger.error receives the customer info key only when hasDirectDebit has a
            // value, whether true or false.
            if (customerInfo?.hasDirectDebit != null) {
                AnalyticsLogger.error("Shop/CustomerInfo")
            }
            Pair<CreateOrderResponse?, TicketingError?>(body, null)
        } else Pair<CreateOrderResponse?, TicketingError?>(null, error)
    }

    /**
     * Creates a regular order. The ticket type, optional options and signature header all depend
     * on which nullable arguments are given.
     */
    suspend fun placeOrder(
        orderOptions: ArrayList<OrderOptions>,
        voucher: Voucher?,
        gpsToken: String?,
        scaElementHandle: String?,
        deviceId: String?,
        signatureHeader: String?
    ): Pair<CreateOrderResponse?, TicketingError?> {
        var voucherCode = ""
        // The voucher code is only sent when it is set, non-empty and marked valid.
        if(voucher?.code != null && voucher.isValid() && voucher.code.isNotEmpty())
            voucherCode = voucher.code

        val deviceInfo = DeviceInfoCollector.collect(AppContext.get())
        val commonOptions = buildList {
            // Sends ticket type "3" when an SCA element handle is present and "1" otherwise.
            val ticketType = if (scaElementHandle != null) "3" else "1"
            add(CommonOption("TicketType", ticketType))
            add(CommonOption("AppName", deviceInfo.getDeviceName()))
            add(CommonOption("AppId", deviceInfo.getAppIdentifier()))
            add(CommonOption("AppVersion", deviceInfo.getAppVersion()))
            add(
                CommonOption(
                    "OperatingSystem",
                    Platform.operatingSystem
                )
            )
            // Optional entries follow the five fixed ones in this order. For example, gpsToken and
            // deviceId without a scaElementHandle give seven options ending with
            // PayPal-Client-Metadata-Id and DeviceId.
            gpsToken?.let { add(CommonOption("PayPal-Client-Metadata-Id", it)) }
            scaElementHandle?.let { add(CommonOption("sceId", it)) }
            deviceId?.let { add(CommonOption("DeviceId", it)) }
        }

        // A null signature header is sent as an empty string, not omitted.
        val createResult = ShopRequests.createOrder(
            CreateOrderPayload(orderOptions, commonOptions, voucherCode),
            signatureHeader ?: "",
            backend.getShopUrl()
        )
        val body = createResult.getOrNull()
        val error = createResult.exceptionOrNull()?.let { (it as ErrorException).error }
        // The success path matches submitCheckout: TicketSync is reinitialised, the cached
        // customer info is logged, and the body is returned.
        return if (body != null && error == null)  {
            TicketSync.initialize()
            val customerInfo = CacheManager.instance["Shop/CustomerInfo"] as CustomerInfo?
            AnalyticsLogger.instance.put(CacheEntry("Shop/CustomerInfo", customerInfo))
            if (customerInfo?.hasDirectDebit != null) {
                AnalyticsLogger.error("Shop/CustomerInfo")
            }
            Pair<CreateOrderResponse?, TicketingError?>(body, null)
        } else Pair<CreateOrderResponse?, TicketingError?>(null, error)
    }

    /**
     * Wraps the single seatId in a one-element list inside Stop and calls cancelInvoice against
     * the base URL, not the shop URL. The raw Result is returned unchanged.
     */
    suspend fun getEvent(seatId: Long, organizationName: String) =
        ShopRequests.cancelInvoice(
            Stop(listOf(seatId)),
            backend.getBaseUrl(),
            organizationName
        )

    /**
     * Returns the order detail body and error as they are. A failure gives (null, error), and
     * success gives (body, null).
     */
    suspend fun getTicket(ticketOrderId: Long, organizationName: String): Pair<Any?, TicketingError?> {
        val result = ShopRequests.fetchOrderDetail(
            OrderDetailPayload(ticketOrderId),
            organizationName,
            backend.getShopUrl()
        )
        val error = result.exceptionOrNull()?.let { (it as ErrorException).error }
        return result.getOrNull() to error
    }

    /**
     * Returns the response's orders only when there is no error and the body is present. Otherwise
     * it returns (null, error), where error can itself be null for an empty body.
     */
    suspend fun getTicketsByIds(orgName: String, ticketOrderList: List<OrderOptions>): Pair<List<Any?>?, TicketingError?> {
        val result = ShopRequests.activateTicket(
            ActivatePayload(ticketOrderList),
            orgName,
            backend.getShopUrl()
        )
        val error = result.exceptionOrNull()?.let { (it as ErrorException).error }
        val response = result.getOrNull()
        return if (error == null && response != null) response.orders to null
        else null to error
    }

    /**
     * Returns a Result. mapCatching turns a response without a pkPass into a failure carrying
     * PkPassNotAvailable, so a success always holds a non-null pass.
     */
    suspend fun getPkPass(orderId: Long, deviceId: String, organizationName: String) =
        ShopRequests.getPkPass(
            PkPassRequestPayload(
                orderId,
                listOf(CommonOption("DeviceId", deviceId))
            ),
            organizationName,
            backend.getShopUrl()
        ).mapCatching {
            it.pkPass
                ?: throw ErrorException(TicketingError.fromError(ErrorCode.PkPassNotAvailable, null))
        }

    /**
     * Requests an invoice PDF for the single order id against the base URL and returns only the
     * invoice field.
     */
    suspend fun getEventDetails(ticketOrderId: Long, organizationName: String): Pair<Any?, TicketingError?> {
        val result = ShopRequests.createInvoicePdf(
            PdfInvoiceRequestPayload(listOf(ticketOrderId)),
            organizationName,
            backend.getBaseUrl()
        )
        val response = result.getOrNull()
        val error = result.exceptionOrNull()?.let { (it as ErrorException).error }
        return if (error == null && response != null) response.invoice to null
        else null to error
    }

    /**
     * A success whose qrCode is null yields an empty string rather than null.
     */
    suspend fun getPassUrl(orderId: Long, deviceId: String, organizationName: String): Pair<String?, TicketingError?> {
        val result = ShopRequests.requestQrCode(
            QRCodeRequestPayload(
                orderId,
                listOf(CommonOption("DeviceId", deviceId))
            ),
            organizationName,
            backend.getShopUrl()
        )
        val exception = result.exceptionOrNull()
        // getOrThrow cannot throw here, because exceptionOrNull has already returned null.
        return if (exception == null) (result.getOrThrow().qrCode ?: "") to null
        else null to (exception as ErrorException).error
    }

    /**
     * Calls checkDeleteDependencies for the organisation and returns only its dependencies list.
     */
    suspend fun getStripeToken(orgName: String): Pair<Any?, TicketingError?> {
        val result = ShopRequests.checkDeleteDependencies(orgName, backend.getShopUrl())
        val error = result.exceptionOrNull()?.let { (it as ErrorException).error }
        val response = result.getOrNull()
        return if (error == null && response != null) response.dependencies to null
        else null to error
    }

    /**
     * Builds an order payment request from the OrderPayment and maps any response to
     * OrderPaymentResult(redirectUrl, success).
     */
    suspend fun createCustomer(
        orderPayment: OrderPayment,
        organizationName: String
    ): Pair<OrderPaymentResult?, TicketingError?> {
        // The action is "Confirm" only when a paymentId exists. Without one, the action is null.
        val orderPaymentRequest = OrderPaymentRequest(
            orderPayment.ticketOrderId,
            orderPayment.price,
            orderPayment.paymentId,
            if (orderPayment.paymentId != null) "Confirm" else null
        )

        val result = ShopRequests.getOrderPayment(
            organizationName,
            backend.getShopUrl(),
            orderPaymentRequest
        )
        val error = result.exceptionOrNull()?.let { (it as ErrorException).error }
        return result.getOrNull()?.run {
            (OrderPaymentResult(redirectUrl, success))
        } to error
    }

    /**
     * Creates a CiBo order. The first element of the pair is never null, because a missing body is
     * replaced by a default response.
     */
    suspend fun registerDevice(
        request: CreateCiBoOrderPayload,
        organizationName: String
    ): Pair<CreateCiBoOrderResponse, TicketingError?> {
        val deviceInfo = DeviceInfoCollector.collect(AppContext.get())
        // Sends four device options, with OperatingSystem first. There is no TicketType or
        // organisation entry.
        val commonOptions: ArrayList<CommonOption> = ArrayList(
            listOf(
                CommonOption("OperatingSystem", Platform.operatingSystem),
                CommonOption("AppName", deviceInfo.getDeviceName()),
                CommonOption("AppId", deviceInfo.getAppIdentifier()),
                CommonOption("AppVersion", deviceInfo.getAppVersion())
            )
        )

        // Copies each field of the incoming payload positionally and appends the device options.
        val ciBoRequest = CreateCiBoOrderRequest(
            request.isCancel, request.subjectId, request.orderId, request.client,
            request.payId, request.payPalRequestId, request.voucher, request.numAdults,
            request.numChildren, request.numBikes, commonOptions
        )

        val result = ShopRequests.createCiBoOrder(ciBoRequest, organizationName, backend.getShopUrl())
        val createCiBoOrderResponse = result.getOrNull()
        val error = result.exceptionOrNull()?.let { (it as ErrorException).error }

        // TicketSync is reinitialised only when the request fails.
        if (error != null) TicketSync.initialize()
        return (createCiBoOrderResponse ?: CreateCiBoOrderResponse()) to error
    }

    /**
     * A failure or missing body gives an empty list rather than null, next to the error.
     */
    suspend fun getOffers(payload: CreateOrderResultPayload, organizationName: String): Pair<List<Any?>, TicketingError?> {
        val result = ShopRequests.createOrderResult(payload, organizationName, backend.getShopUrl())
        val error = result.exceptionOrNull()?.let { (it as ErrorException).error }
        return (result.getOrNull()?.orders ?: emptyList()) to error
    }

    /**
     * Cache-first: a cached CustomerInfo is returned without a request. Only a fresh successful
     * response is built and cached.
     */
    suspend fun getCustomerInfo(referer: String): Pair<CustomerInfo?, TicketingError?> {
        // The lookup is recorded in AnalyticsLogger even when the cache is empty.
        val cachedCustomerInfo = CacheManager.instance["Shop/CustomerInfo"] as CustomerInfo?
        AnalyticsLogger.instance.put(CacheEntry("Shop/CustomerInfo", cachedCustomerInfo))
        if (cachedCustomerInfo != null) return cachedCustomerInfo to null
        // The base URL is passed through ac.j_2.g0 with '/' before use, together with the referer.
        val result = ShopRequests.getPaymentInfos(referer, ac.j_2.g0(backend.getBaseUrl(), '/'))
        val paymentInfos = result.getOrNull()
        val error = result.exceptionOrNull()?.let { (it as ErrorException).error }
        // A failure or an empty body returns (null, error) and leaves the cache untouched.
        if (error != null || paymentInfos == null) return null to error
        val customerInfo = paymentInfos.run {
            CustomerInfo(
                address = address?.run {
                    CustomerInfo.Address(
                        firstName,
                        lastName,
                        gender,
                        streetAddress,
                        countryCode,
                        postalCode,
                        locality,
                        email,
                        dob
                    )
                },
                activePaymentInfo = allCustomerResults?.firstOrNull { it.active == true }
                    ?.let { activeResult ->
                        activeResult.customerResult?.let {
                            CustomerInfo.PaymentInfo(
                                activeResult.paymentProvider, it.expiryMonth,
                                it.validUntil, it.expiryYear, it.maskedNumber
                            )
                        }
                    },
                paymentAgreementInfo = paymentAgreementInfo?.run {
                    CustomerInfo.PaymentAgreementInfo(
                        payerEmail,
                        confirmedOn,
                        validUntil,
                        creditLimit,
                        creditUsed,
                        creditPeriod,
                        active
                    )
                }
            )
        }
        // Stores the built info under the same key read at the start, so later calls return it
        // without a request.
        CacheManager.instance.put(customerInfo, "Shop/CustomerInfo")
        return customerInfo to null
    }

    /**
     * Looks up payment status by the QR code string and maps any body to OrderPaymentStatus(price,
     * ticketOrderId).
     */
    suspend fun getSeatInfo(ticketQrCode: String): Pair<OrderPaymentStatus?, TicketingError?> {
        val result = ShopRequests.getOrderPaymentStatus(ticketQrCode, backend.getShopUrl())
        val orderPaymentStatusResponse = result.getOrNull()
        val error = result.exceptionOrNull()?.let { (it as ErrorException).error }
        return orderPaymentStatusResponse?.run {
            (OrderPaymentStatus(
                price,
                ticketOrderId
            ))
        } to error
    }

    /**
     * Cache-first on "Shop/MyHomezones". Any non-null cached list, including an empty one, is
     * returned with a null error.
     */
    suspend fun getMyHomezones(quotaTicketId: String): Pair<List<Any?>?, TicketingError?> {
        val myHomezonesCacheKey = "Shop/MyHomezones"
        // The cached value is cast to a nullable list, so a missing entry yields null and falls
        // through to the request.
        var returnValue: Pair<List<Any?>?, TicketingError?> = CacheManager.instance[myHomezonesCacheKey] as List<Any?>? to null
        AnalyticsLogger.instance.put(CacheEntry(myHomezonesCacheKey, returnValue.first))
        if (returnValue.first != null) return returnValue

        val result = ShopRequests.getMyHomezones(quotaTicketId, backend.getShopUrl())
        val myHomeZones = result.getOrNull()
        returnValue = myHomeZones to result.exceptionOrNull()?.let { (it as ErrorException).error }
        // Only a non-null response is saved under the key, through AnalyticsLogger.save.
        myHomeZones?.let {
            AnalyticsLogger.save(myHomeZones, myHomezonesCacheKey)
        }
        return returnValue
    }

    /**
     * Follows the same cache-first pattern as getMyHomezones under "Shop/HomezoneList", but stores
     * through AnalyticsLogger.store with the key first.
     */
    suspend fun getHomezoneList(quotaTicketId: String): Pair<List<Any?>?, TicketingError?> {
        val homezoneListCacheKey = "Shop/HomezoneList"
        var returnValue: Pair<List<Any?>?, TicketingError?> = CacheManager.instance[homezoneListCacheKey] as List<Any?>? to null
        AnalyticsLogger.instance.put(CacheEntry(homezoneListCacheKey, returnValue.first))
        if (returnValue.first != null) return returnValue

        val result = ShopRequests.fetchHomezones(quotaTicketId, backend.getShopUrl())
        val homezoneList = result.getOrNull()
        returnValue = homezoneList to result.exceptionOrNull()?.let { (it as ErrorException).error }
        homezoneList?.let {
            AnalyticsLogger.store(homezoneListCacheKey, homezoneList)
        }
        return returnValue
    }

    /**
     * Calls disableHomezone. On success, AnalyticsLogger.error receives "Shop/MyHomezones", the
     * key getMyHomezones reads from CacheManager.
     */
    suspend fun fetchHomezones(organizationName: String, deviceId: String): TicketingError? {
        val result = ShopRequests.disableHomezone(organizationName, backend.getShopUrl(), deviceId)
        if (result.isSuccess) AnalyticsLogger.error("Shop/MyHomezones")
        return result.exceptionOrNull()?.let { (it as ErrorException).error }
    }

    /**
     * Calls addHomezone with deviceId first and name third, then makes the same "Shop/MyHomezones"
     * call on success.
     */
    suspend fun clearHomezones(deviceId: String, name: String): TicketingError? {
        val result = ShopRequests.addHomezone(deviceId, backend.getShopUrl(), name)
        if (result.isSuccess) AnalyticsLogger.error("Shop/MyHomezones")
        return result.exceptionOrNull()?.let { (it as ErrorException).error }
    }

    /**
     * Calls refreshDeviceId with the device id plus the backend's client and organisation, and
     * returns the raw Result.
     */
    suspend fun sendFeedback(deviceId: String, name: String) =
        ShopRequests.refreshDeviceId(
            name,
            backend.getShopUrl(),
            RefreshDeviceIdPayload(deviceId, backend.getClient(), backend.getOrganisation())
        )

    suspend fun getPaymentMethod(voucher: String, deviceId: String): Pair<Voucher?, TicketingError?> {
        val voucherStatus = ShopRequests.getVoucherStatus(
            VoucherStatusPayload(voucher, backend.getClient()), deviceId, backend.getVoucherUrl()
        )
        val response = voucherStatus.getOrNull()
        val error = voucherStatus.exceptionOrNull()?.let { (it as ErrorException).error }
        return if (error == null && response != null) response.toDomain() to null
        else null to error
    }

    /**
     * For non-subscription requests, locally available orders from TicketSync.refreshOrders are
     * merged and returned without any network call. Subscriptions always go to the server.
     */
    suspend fun loadTickets(request: ListOrdersV2Payload, organizationName: String, isSubscription: Boolean): EntitlementsRunnable {
        if (!isSubscription) {
            val availableTriples = TicketSync.refreshOrders(request, backend, organizationName)
            if (availableTriples != null) {
                val result = TicketSync.mergeTickets(availableTriples, backend, organizationName)
                return EntitlementsRunnable(result, null)
            }
        }

        val ordersResult = ShopRequests.listOrdersV2(request, organizationName, backend.getShopUrl())
        val ticketingError = ordersResult.exceptionOrNull()?.let { (it as ErrorException).error }
        val ticketOrdersResponse = ordersResult.getOrNull()
        // Each server attempt is logged as LogEvent(5, ...), including when the error is null.
        getLogger().log(LogEvent(5, ticketingError))

        // Error code -1026 reinitialises TicketSync before the result is evaluated further.
        if (ticketingError?.code == -1026) {
            TicketSync.initialize()
        }

        // An error with code -1023 still uses the returned orders
        if ((ticketingError == null || ticketingError.code == -1023) && ticketOrdersResponse != null) {
            // Server results are passed to deleteTickets before local orders are refreshed and
            // merged. A null refresh merges an empty list, and any -1023 error is dropped from the
            // result.
            ticketOrdersResponse.listOrdersResults?.let {
                TicketSync.deleteTickets(it, request)
            }
            val availableTriples = TicketSync.refreshOrders(request, backend, organizationName)
            val result = TicketSync.mergeTickets(availableTriples ?: emptyList(), backend, organizationName)
            return EntitlementsRunnable(result, null)
        }

        // Any other failure still returns merged local data with the error, when refreshOrders
        // yields some. For example, a -500 error with local orders returns both. Without local
        // orders only the error is returned.
        val availableTriples = TicketSync.refreshOrders(request, backend, organizationName)
            ?: return EntitlementsRunnable(null, ticketingError)

        val result = TicketSync.mergeTickets(availableTriples, backend, organizationName)
        return EntitlementsRunnable(result, ticketingError)
    }

    /**
     * Requests price details for the barcode and returns only ticketDetails.
     */
    suspend fun getBarcode(barcode: String, orgName: String): Pair<Any?, TicketingError?> {
        val result = ShopRequests.priceDetailOrder(
            PriceDetailOrderPayload(barcode),
            orgName,
            backend.getShopUrl()
        )
        val response = result.getOrNull()
        val error = result.exceptionOrNull()?.let { (it as ErrorException).error }
        return if (error == null && response != null) response.ticketDetails to null
        else null to error
    }

    /**
     * Returns a copy of the subscription info body rather than the body itself.
     */
    suspend fun getOrderSummary(id: String, organizationName: String): Pair<Any?, TicketingError?> {
        val result = ShopRequests.fetchSubscriptionInfo(
            SubscriptionInfoPayload(id),
            organizationName,
            backend.getShopUrl()
        )
        val response = result.getOrNull()
        val error = result.exceptionOrNull()?.let { (it as ErrorException).error }
        return response?.copy() to error
    }

    /**
     * Requests quota ticket info for the barcode and returns the list from getQuotaTicketInfos.
     */
    suspend fun getTicketInfo(barcode: String): Pair<List<Any?>?, TicketingError?> {
        val result = ShopRequests.requestQuotaTicket(barcode, backend.getShopUrl())
        val error = result.exceptionOrNull()?.let { (it as ErrorException).error }
        val response: QuotaTicketInfoResponse? = result.getOrNull()
        return if (error == null && response != null) response.getQuotaTicketInfos() to null
        else null to error
    }

    /**
     * Requests the subscription contract end and returns the end date as a Length, or null with
     * the error.
     */
    suspend fun getOrderDetails(id: String, organizationName: String): Pair<Length?, TicketingError?> {
        val result = ShopRequests.requestSubscriptionContractEnd(
            SubscriptionContractEndPayload(id),
            organizationName,
            backend.getShopUrl()
        )
        val response = result.getOrNull()
        val error = result.exceptionOrNull()?.let { (it as ErrorException).error }
        return response?.getSubscriptionContractEndDate() to error
    }

    /**
     * The id must parse as a Long. A non-numeric string makes toLong throw a NumberFormatException
     * before any request is made.
     */
    suspend fun getUserProfile(id: String, organizationName: String): Pair<CancelSubscriptionResponse, TicketingError?> {
        val result = ShopRequests.cancelSubscription(
            CancelSubscriptionPayload(id.toLong()), organizationName, backend.getShopUrl()
        )
        val response = result.getOrNull()
        val error = result.exceptionOrNull()?.let { (it as ErrorException).error }

        // TicketSync is reinitialised only when the response reports success exactly true.
        if (response?.success == true) {
            TicketSync.initialize()
        }

        // A missing body is replaced by a default CancelSubscriptionResponse, so the first element
        // is never null.
        return (response ?: CancelSubscriptionResponse()) to error
    }

    /**
     * Validates a basket with the same seven options as submitCheckout. The payload is built
     * without a voucher argument.
     */
    suspend fun checkTicketAvailability(orderOptions: ArrayList<OrderOptions>): TicketingError? {
        val deviceInfo = DeviceInfoCollector.collect(AppContext.get())
        val commonOptions: ArrayList<CommonOption> = ArrayList(
            listOf(
                CommonOption("TicketType", "1"),
                CommonOption("OrganizationName", backend.getOrganisation()),
                CommonOption("ClientName", backend.getClient()),
                CommonOption("AppName", deviceInfo.getDeviceName()),
                CommonOption("AppId", deviceInfo.getAppIdentifier()),
                CommonOption("AppVersion", deviceInfo.getAppVersion()),
                CommonOption("OperatingSystem", Platform.operatingSystem)
            )
        )
        val result = ShopRequests.validateBasket(
            CreateOrderPayload(orderOptions, commonOptions), backend.getShopUrl()
        )
        val response = result.getOrNull()
        val error = result.exceptionOrNull()?.let { (it as ErrorException).error }
        // A missing body or a success value other than true without an error of its own reports
        // the product as not purchasable.
        return if (error != null || response == null || response.success != true) {
            // A request error takes precedence. Otherwise ProductNotPurchasable is built, and null
            // means the basket is valid.
            error ?: TicketingError.fromError(ErrorCode.ProductNotPurchasable, null)
        } else null
    }

    /**
     * Validates a guest order for orgName. The options still carry the backend's own organisation
     * and client names.
     */
    suspend fun getEventsForOrganization(orgName: String): Pair<ValidateGuestOrderResponse?, TicketingError?> {
        val commonOptions: ArrayList<CommonOption> = ArrayList(
            listOf(
                CommonOption("OrganizationName", backend.getOrganisation()),
                CommonOption("ClientName", backend.getClient())
            )
        )
        val result = ShopRequests.validateGuestOrder(
            ValidateGuestOrderPayload(orgName, commonOptions), backend.getShopUrl()
        )
        val response = result.getOrNull()
        val error = result.exceptionOrNull()?.let { (it as ErrorException).error }
        return if (error == null && response != null) {
            response to null
        } else {
            null to error
        }
    }

    /**
     * Confirms a guest order. Each Payer is converted with toPayer before both are placed in the
     * payload next to the organisation and client options.
     */
    suspend fun confirmGuestOrderPayment(orderId: String, payer: Payer, customer: Payer): Pair<CreateOrderResponse?, TicketingError?> {
        val commonOptions: ArrayList<CommonOption> = ArrayList(
            listOf(
                CommonOption("OrganizationName", backend.getOrganisation()),
                CommonOption("ClientName", backend.getClient())
            )
        )
        val customerObj = payer.toPayer()
        val payerObj = customer.toPayer()
        val result = ShopRequests.confirmGuestOrder(
            ConfirmGuestOrderPayload(orderId, payerObj, customerObj, commonOptions), backend.getShopUrl()
        )
        val response = result.getOrNull()
        val error = result.exceptionOrNull()?.let { (it as ErrorException).error }
        // The response is returned only when there is no error and a body is present. Otherwise it
        // returns (null, error).
        return if (error == null && response != null) {
            response to null
        } else {
            null to error
        }
    }
}
