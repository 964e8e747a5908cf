/*
 * Declares the shop backend calls a client can make: customer info, purchased tickets and their
 * details, order creation and results, voucher checks, quota tickets, ticket activation,
 * subscriptions, PDF invoices, QR codes and homezones. Every method suspends and takes the access
 * token. Most return a pair of nullable result and BelteriaError. addHomezone and disableHomezone
 * return only the error, and requestCreateCiBoOrder pairs a non-nullable response with it. The
 * class is marked serializable, and its only concrete member, the logger, is excluded from that
 * form.
 */
package net.belteria.ticketing.provider.network

import kotlinx.serialization.Serializable
import net.belteria.common.error.BelteriaError
import net.belteria.common.logger.Logger
import net.belteria.common.logger.Logging
import net.belteria.common.util.DateTime
import net.belteria.ticketing.data.shop.CreateCiBoOrderPayload
import net.belteria.ticketing.data.shop.CreateOrderResultPayload
import net.belteria.ticketing.data.shop.CustomerInfo
import net.belteria.ticketing.data.shop.DeleteDependencies
import net.belteria.ticketing.data.shop.Order
import net.belteria.ticketing.data.shop.OrderResult
import net.belteria.ticketing.data.shop.Voucher
import net.belteria.ticketing.http.model.shop.ActivateTicketRequest
import net.belteria.ticketing.http.model.shop.CancelSubscriptionRequest
import net.belteria.ticketing.http.model.shop.CiBoTicketDetails
import net.belteria.ticketing.http.model.shop.CreateCiBoOrderRequest
import net.belteria.ticketing.http.model.shop.CreateOrderRequest
import net.belteria.ticketing.http.model.shop.QuotaTicketInfo
import net.belteria.ticketing.http.model.shop.SubscriptionInfoRequest
import net.belteria.ticketing.http.model.shop.homezones.Homezone

/**
 * Being abstract, the class leaves it to its subclasses which state, if any, actually gets
 * serialized.
 */
@Serializable
abstract class ShopNetworkProvider {
    /**
     * Transient keeps the logger out of serialization. After deserialization, it is recreated by
     * this initializer.
     */
    @kotlinx.serialization.Transient
    protected val logger: Logger = Logging.logger("ShopNetworkProvider")

    abstract suspend fun requestCustomerInfos(accessToken: String): Pair<CustomerInfo?, BelteriaError?>

    // Returns whether orders have been modified since the given timestamp.
    abstract suspend fun requestOrdersModified(since: DateTime, accessToken: String): Pair<Boolean?, BelteriaError?>

    /**
     * Time range, index and maxNumber are optional, while both filter masks must always be given.
     * forceReload is passed through to the implementation.
     */
    abstract suspend fun requestPurchasedTicketsV2(
        from: DateTime?,
        to: DateTime?,
        index: Int?,
        maxNumber: Int?,
        listOrdersTimeFilterMask: Int,
        listOrdersTicketFilterMask: Int,
        accessToken: String,
        forceReload: Boolean
    ): Pair<List<OrderResult>?, BelteriaError?>

    abstract suspend fun requestCiBoTicketDetails(id: String, accessToken: String): Pair<CiBoTicketDetails?, BelteriaError?>

    abstract suspend fun requestCheckDeleteDependecies(accessToken: String): Pair<DeleteDependencies?, BelteriaError?>

    /**
     * A single call submits a list of orders. The voucher and PayPal request id are both optional.
     */
    abstract suspend fun createOrders(
        order: List<Order>,
        voucher: Voucher?,
        payPalRequestId: String?,
        accessToken: String
    ): Pair<CreateOrderRequest.Response?, BelteriaError?>

    /**
     * The payload identifies which created order to query, and the answer is a list of
     * OrderResult, the same type the purchase listing and activateTickets return.
     */
    abstract suspend fun requestCreateOrderResult(
        payload: CreateOrderResultPayload,
        accessToken: String
    ): Pair<List<OrderResult>?, BelteriaError?>

    abstract suspend fun checkVoucherStatus(
        voucherCode: String, accessToken: String
    ): Pair<Voucher?, BelteriaError?>

    abstract suspend fun requestCreateCiBoOrder(
        payload: CreateCiBoOrderPayload,
        accessToken: String
    ): Pair<CreateCiBoOrderRequest.Response, BelteriaError?>

    abstract suspend fun requestQuotaTicketInfo(
        accessToken: String
    ): Pair<List<QuotaTicketInfo>?, BelteriaError?>

    /**
     * Several tickets can be activated in one request, and the updated orders come back as
     * OrderResult values.
     */
    abstract suspend fun activateTickets(
        accessToken: String, tickets: List<ActivateTicketRequest.ActivationTicket>
    ): Pair<List<OrderResult>?, BelteriaError?>

    abstract suspend fun requestSubscriptionInfo(
        ticketClass: String, accessToken: String
    ): Pair<SubscriptionInfoRequest.Response?, BelteriaError?>

    /**
     * The contract end DateTime is null when the backend gives none, e.g. on an error.
     */
    abstract suspend fun requestSubscriptionContractEnd(
        ticketClass: String, accessToken: String
    ): Pair<DateTime?, BelteriaError?>

    /**
     * Cancellation works by ticket id, while the two subscription queries above work by ticket
     * class.
     */
    abstract suspend fun cancelSubscription(
        ticketId: String, accessToken: String
    ): Pair<CancelSubscriptionRequest.Response?, BelteriaError?>

    /**
     * The invoice arrives as a String; how it is encoded is left to the implementation.
     */
    abstract suspend fun requestPdfInvoice(
        orderId: Long, accessToken: String
    ): Pair<String?, BelteriaError?>

    /**
     * The QR code is likewise returned as a String keyed by a numeric id.
     */
    abstract suspend fun requestQRCode(
        id: Long, accessToken: String
    ): Pair<String?, BelteriaError?>

    /**
     * Returns the homezone list, a separate call from getMyHomezones below, which has the same
     * signature.
     */
    abstract suspend fun getHomezoneList(
        accessToken: String
    ): Pair<List<Homezone>?, BelteriaError?>

    /**
     * There is no result value: the nullable error is the whole outcome, so a null return is the
     * only sign of success.
     */
    abstract suspend fun addHomezone(
        accessToken: String,
        identifier: String
    ): BelteriaError?

    abstract suspend fun getMyHomezones(
        accessToken: String
    ): Pair<List<Homezone>?, BelteriaError?>

    /**
     * Like addHomezone, this returns only the error and identifies the homezone by its string
     * identifier.
     */
    abstract suspend fun disableHomezone(
        accessToken: String,
        identifier: String
    ): BelteriaError?
}
