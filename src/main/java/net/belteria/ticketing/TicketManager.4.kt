package net.belteria.ticketing

import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601Formatter
import net.belteria.ticketing.data.shop.MyTicket
import net.belteria.ticketing.data.shop.MyTicketValidityState
import net.belteria.ticketing.data.shop.OrderResult
import net.belteria.ticketing.data.shop.PurchasedMyTicket
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.http.model.shop.ActivateTicketRequest
import net.belteria.ticketing.http.model.shop.QuotaTicketInfo
import net.belteria.ticketing.provider.network.DefaultPersonalizationNetworkProvider
import net.belteria.ticketing.provider.network.DefaultShopNetworkProvider
import net.belteria.ticketing.repository.MyTicketRepository
import net.belteria.ticketing.util.ticketstorage.TicketStorage

abstract class TicketManager {
    private var shopBackend: ShopBackend? = null
    private var personalizationBackend: PersonalizationBackend? = null
    private lateinit var myTicketRepository: MyTicketRepository

    /**
     * Get the list of favourite Products of the logged in user
     *
     * @return a Pair of (List<Product>?, BelteriaError?) with the favourite Products or an error
     */
    suspend fun getFavouriteProducts(): Pair<List<Product>?, BelteriaError?> {
        val loginParameters = getLoginParameters()
        val personalizationBackend = personalizationBackend
        if (loginParameters == null) {
            return Pair(null, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        }
        if (personalizationBackend == null) {
            return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "PersonalizationBackend not configured"))
        }

        // The product list is loaded before the favourites request, and a failure there returns
        // that error without contacting the personalization backend.
        val productResult = internalGetProductList()

        if (productResult.first == null) {
            return Pair(null, productResult.second)
        }

        val networkProvider = DefaultPersonalizationNetworkProvider(personalizationBackend)
        val networkResult = networkProvider.getFavouriteProducts(
            loginParameters.accessToken
        )

        if (networkResult.second != null) {
            return Pair(null, networkResult.second)
        }

        if (networkResult.first != null) {
            val products = mutableListOf<Product>()
            // Only favourites that match a loaded product by efaId and tariff, both compared
            // ignoring case, are returned; entries with no match are dropped silently. Products
            // are copied with isFavourite set, so the loaded list is never modified.
            networkResult.first!!.forEach { fp ->
                var newProduct = productResult.first!!.firstOrNull {
                    it.efaId.equals(fp.key, true) && it.tariff.equals(fp.tariff, true)
                }
                newProduct?.let { nn ->
                    newProduct = nn.copy(isFavourite = true)
                    products.add(newProduct!!)
                }
            }
            return Pair(products, null)
        }

        // Reached only when the network call returns neither data nor an error.
        return Pair(null, TicketingError(TicketingErrorCodes.InternalError.code, ""))
    }

    /**
     * Get the tickets which the user purchased
     *
     * @return A pair containing (List<MyTicket>(), TicketingError?) which is a List of tickets and in case of
     * network errors a corresponding TicketingError
     */
    suspend fun getPurchasedTicketsV2(
        timeFilterMask: Int,
        ticketFilterMask: Int,
        index: Int?,
        maxNumber: Int?,
        from: DateTime?,
        to: DateTime?,
        forceReload: Boolean
    ): Pair<List<MyTicket>, BelteriaError?> {
        val loginParameters = getLoginParameters()
        val shopBackend = shopBackend
        if (shopBackend == null) {
            return Pair(listOf(), TicketingError(TicketingErrorCodes.BackendNotConfigured.code, ""))
        }
        var myTickets: List<MyTicket>?
        var e: BelteriaError? = null

        val orders = mutableListOf<OrderResult>()
        if (loginParameters != null) {
            // Activation if any tobe activated
            var wasActivated = false
            val activationTickets = mutableListOf<ActivateTicketRequest.ActivationTicket>()
            val list = TicketStorage.activationPendingTickets ?: listOf()
            list.forEach { orderResult ->
                orderResult.tickets.forEach { ticket ->
                    ticket.details!!.forEach { detail ->
                        activationTickets.add(
                            ActivateTicketRequest.ActivationTicket(
                                detail.id,
                                ticket.id,
                                detail.validFrom!!,
                                detail.validTo!!
                            )
                        )
                    }
                }
            }

            if (activationTickets.isNotEmpty()) {
                val networkProvider = DefaultShopNetworkProvider(shopBackend)
                val activateResult =
                    networkProvider.activateTickets(loginParameters.accessToken, activationTickets)
                // Pending activations are cleared only on a result with data and no error, so a
                // failed call leaves them stored and they are sent again on the next call.
                if (activateResult.second == null && activateResult.first != null) {
                    TicketStorage.clearActivationPendingTickets()
                    wasActivated = true
                }
            }

            // Fetching
            val networkProvider1 = DefaultShopNetworkProvider(shopBackend)
            val requestResult = networkProvider1.requestPurchasedTicketsV2(
                from,
                to,
                index,
                maxNumber,
                timeFilterMask,
                ticketFilterMask,
                loginParameters.accessToken,
                wasActivated || forceReload
            )
            // A fetch error doesn't stop the method: guest orders are still merged and saved, and
            // the error is returned alongside the list.
            e = requestResult.second
            requestResult.first?.let { orders.addAll(it) }
        }

        // append guest orders
        orders.addAll(TicketStorage.guestOrders)

        myTickets = myTicketRepository.convertOrderResultsToMyTickets(orders)

        // Filter tickets according to from, to and the timeFilterMask param
        val filteredMyTickets = mutableListOf<MyTicket>()
        myTickets.forEach { ticket ->
            if (ticket is PurchasedMyTicket) {
                // Both bounds are parsed with a non-null assertion, so a purchased ticket whose
                // validFrom or validTo doesn't parse throws and aborts the whole listing instead
                // of being skipped.
                val validFrom = ISO8601Formatter.parse(ticket.validFrom)!!
                val validTo = ISO8601Formatter.parse(ticket.validTo)!!
                // Filter by from and to
                if (from != null && validFrom < from) {
                    return@forEach
                }
                if (to != null && validTo > to) {
                    return@forEach
                }
            }
            // The mask checks only purchased tickets: null means no rule applied (other ticket
            // types, or a mask with none of bits 0x01, 0x04, 0x02), and the ticket is kept. Once a
            // set bit matches its state, later bits can't reset it to false. Example: a mask of
            // 0x05 keeps ACTIVE and FUTURE tickets and drops HISTORIC ones.
            var isOk: Boolean? = null
            if (ticket is PurchasedMyTicket) {
                if (timeFilterMask and 0x01 == 0x01) isOk =
                    ticket.validityState == MyTicketValidityState.ACTIVE
                if (isOk == null || !isOk) {
                    if (timeFilterMask and 0x04 == 0x04) isOk =
                        ticket.validityState == MyTicketValidityState.FUTURE
                }
                if (isOk == null || !isOk) {
                    if (timeFilterMask and 0x02 == 0x02) isOk =
                        ticket.validityState == MyTicketValidityState.HISTORIC
                }
            }
            if (isOk == null || isOk) {
                filteredMyTickets.add(ticket)
            }
        }

        // Not logged in and no guest orders => fail
        if (loginParameters == null && orders.isEmpty()) {
            return Pair(
                listOf(),
                TicketingError(
                    TicketingErrorCodes.NotLoggedIn.code,
                    "User is not logged in"
                )
            )
        }

        // Fetch the product list
        val productList = internalGetProductList().first

        // Save tickets
        myTicketRepository.saveMyTickets(filteredMyTickets, productList)

        return Pair(filteredMyTickets, e)
    }

    /**
     * Get Quota Ticket Balance
     *
     * @return a pair of (List <QuotaTicketInfo> (), error) with the quota ticket balance of the logged in user
     */
    suspend fun getQuotaTicketBalance(): Pair<List<QuotaTicketInfo>?, BelteriaError?> {
        val loginParameters = getLoginParameters()
        val shopBackend = shopBackend
        if (loginParameters == null) {
            return Pair(null, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        }
        if (shopBackend == null) {
            return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "ShopBackend not configured"))
        }
        val networkProvider = DefaultShopNetworkProvider(shopBackend)
        val result = networkProvider.requestQuotaTicketInfo(loginParameters.accessToken)
        if (result.second != null) {
            // An error is returned with an empty list, not null, unlike the login and backend
            // checks above.
            return Pair(listOf(), result.second)
        }

        // A missing body with no error yields an empty list.
        return Pair(result.first ?: listOf(), result.second)
    }

}
