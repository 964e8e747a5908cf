package net.belteria.ticketing

import net.belteria.common.error.CommonError
import net.belteria.common.error.CommonErrorCodes
import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.ticketing.data.shop.CreateOrderRequestResult
import net.belteria.ticketing.data.shop.OrderResult
import net.belteria.ticketing.data.shop.ShoppingCart
import net.belteria.ticketing.data.shop.ShoppingCartItem
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.generators.order.OrderGenerator
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.http.model.shop.TicketFilter
import net.belteria.ticketing.http.model.shop.TimeFilter
import net.belteria.ticketing.provider.network.DefaultShopNetworkProvider
import net.belteria.ticketing.repository.MyTicketRepository

/**
 * numberOfProductsRequest defaults to 250 and may be null.
 */
public abstract class TicketManager(protected val backendHost: String, protected val numberOfProductsRequest: Int? = 250) {

    /**
     * Each instance has its own ticket repository, while the shopping cart is shared by all
     * instances through the companion object.
     */
    private var myTicketRepository: MyTicketRepository = MyTicketRepository()

    public companion object {

        // Need to keep it a "companion" in order to have the same shopping cart accross different instances
        private val currentShoppingCart: ShoppingCart = ShoppingCart()


        public const val INITIALIZATION_ERROR_TEXT: String = "Tried to use \$this before local db is initialized"
    }

    private var shopBackend: ShopBackend? = null

    /**
     * Purchases all items including vouchers.
     */
    public suspend fun purchaseShoppingCart(payPalRequestId: String): Pair<CreateOrderRequestResult?, BelteriaError?> {
        // The login check comes before the backend check, so a caller that is logged out gets
        // NotLoggedIn even when no backend is configured.
        val loginParameters = getLoginParameters()
        val shopBackend = this.shopBackend

        if (loginParameters == null) {
            return null to TicketingError(TicketingErrorCodes.NotLoggedIn.code, "")
        }

        if (shopBackend == null) {
            return null to TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "ShopBackend not configured")
        }

        // An empty cart returns an empty result with no error and makes no network call.
        if (currentShoppingCart.isEmpty()) {
            return CreateOrderRequestResult(emptyList(), "", null) to null
        }

        logger.debug("ShoppingCart") { "Purchasing shopping cart" }

        val networkProvider = DefaultShopNetworkProvider(shopBackend)

        // Filter out all artificial products and create purchases for the other ones
        val orders = currentShoppingCart.shoppingCartItems.filter { !it.isArtificial() }
            .map { shoppingCartItem ->
                val orderGenerator =
                    OrderGenerator.getGenerator(shoppingCartItem.product.tariff)
                orderGenerator.generateOrder(shoppingCartItem.product)
            }

        val salesResult = networkProvider.createOrders(
            orders = orders,
            voucher = currentShoppingCart.voucher,
            accessToken = loginParameters.accessToken,
            paypalRequestId = payPalRequestId
        )
        val salesResponse = salesResult.first
        val error: BelteriaError? = salesResult.second

        if (salesResponse == null) {
            // Only timeouts, lost connections and the ticketing InternalError are ambiguous: the
            // order may have been created on the server even though no response arrived. Every
            // other error is reported as a failure straight away.
            val shouldCheckDBForOrderSuccess =
                (error is CommonError && listOf(
                    CommonErrorCodes.RequestTimeOut.code,
                    CommonErrorCodes.NoInternetConnection.code
                ).contains(error.code)) ||
                        (error is TicketingError && listOf(
                            TicketingErrorCodes.InternalError.code
                        ).contains(error.code))
            return if (shouldCheckDBForOrderSuccess) {
                logger.debug { "Order request failed, checking purchased tickets" }
                // Checking if order successful by checking purchased tickets.
                val newSalesResponse = DefaultShopNetworkProvider(shopBackend).requestPurchasedTicketsV2(
                    compareDate = null,
                    modificationDateUTC = null,
                    accessToken = loginParameters.accessToken,
                    ticketIds = null,
                    timeFilter = TimeFilter.Active.value + TimeFilter.Future.value,
                    ticketFilter = TicketFilter.getAll().sumOf { it.value },
                    showTickets = true,
                    products = null,
                )
                val newOrders = newSalesResponse.first

                if (newOrders.isNullOrEmpty()) {
                    logger.debug { "Purchasing shopping cart failed" }
                    null to error
                } else {
                    // Only the first non-artificial cart item is used to recognise the order, so a
                    // cart with several products is matched by that one item alone.
                    val product = currentShoppingCart.shoppingCartItems.firstOrNull { !it.isArtificial() }?.product
                    var newOrder: OrderResult? = null
                    if (product != null) {
                        val generator =
                            OrderGenerator.getGenerator(product.tariff)
                        // The order is regenerated from the product so that its ticket id,
                        // validity start and purchase user can be compared with the purchased
                        // tickets returned by the server.
                        val generatedOrder = generator.generateOrder(product)
                        val ticketIdToSearchFor = generatedOrder.ticketId
                        val dateTimeToSearchFor = generatedOrder.dateTime
                        // The holder name is only compared when purchaseUser has entries; a
                        // missing FirstName or LastName becomes an empty string, e.g. only
                        // FirstName "Anna" gives "Anna " with a trailing space.
                        val purchaseUserName =
                            generatedOrder.purchaseUser.let { purchaseUser ->
                                if (!purchaseUser.isNullOrEmpty()) {
                                    "${purchaseUser["FirstName"] ?: ""} ${purchaseUser["LastName"] ?: ""}"
                                } else {
                                    null
                                }
                            }
                        for (order in newOrders) {
                            val orderTickets = order.tickets
                            // A ticket matches when its ticket id equals the generated one and any
                            // detail has the same validFrom and, if a name was built, the same
                            // holder. ticket.details must not be null here or the lookup throws.
                            newOrder = orderTickets.firstOrNull { ticket ->
                                ticket.ticketId == ticketIdToSearchFor && ticket.details!!.any { detail ->
                                    detail.validFrom == dateTimeToSearchFor && (purchaseUserName?.let { detail.holder == purchaseUserName }
                                        ?: true)
                                }
                            }?.let { order }
                            if (newOrder !== null) {
                                break
                            }
                        }
                    }

                    if (newOrder === null) {
                        logger.debug { "Purchasing shopping cart failed" }
                        null to error
                    } else {
                        val newMyTickets = myTicketRepository.convertOrderResultsToMyTickets(listOf(newOrder))
                        // The cart is cleared only once a matching order has been found, so a
                        // failed recovery leaves the items in place for another attempt.
                        currentShoppingCart.clearShoppingCart()

                        // The already purchased products are passed to saveMyTickets together with
                        // the new tickets.
                        val alreadyPurchasedProducts = internalGetProductList().first

                        myTicketRepository.saveMyTickets(newMyTickets, alreadyPurchasedProducts)

                        logger.debug { "Order found in purchased tickets" }

                        CreateOrderRequestResult(newMyTickets, "", null) to null
                    }
                }
            } else {
                logger.debug { "Purchasing shopping cart failed" }
                null to error
            }
        } else {
            logger.debug { "Received order response with ${salesResponse.orders?.size ?: 0} orders" }
        }

        val tickets = salesResponse.orders ?: emptyList()
        val redirectUrl = salesResponse.redirectUrl ?: ""

        val newMyTickets = myTicketRepository.convertOrderResultsToMyTickets(tickets)
        // if redirect is not empty, no success order was done
        if (redirectUrl.isNotEmpty() || tickets.isEmpty()) {
            return CreateOrderRequestResult(
                shoppingCartTicketList = newMyTickets,
                redirectUrl = redirectUrl,
                orderLogInfoList = salesResponse.logMessage
            ) to null
        } else {
            // Clearing happens before the product list request, so the cart is already empty even
            // if that request returns no list.
            currentShoppingCart.clearShoppingCart()

            val alreadyPurchasedProducts = internalGetProductList().first

            myTicketRepository.saveMyTickets(newMyTickets, alreadyPurchasedProducts)
            return CreateOrderRequestResult(
                shoppingCartTicketList = newMyTickets,
                redirectUrl = redirectUrl,
                orderLogInfoList = salesResponse.logMessage
            ) to null
        }
    }

    /**
     * Adds a product to a currently active shopping cart.
     *
     * For purchasing the shopping cart, call the purchaseShoppingCart() method.
     */
    public open suspend fun addProductToShoppingCart(product: Product): BelteriaError? {
        val isPurchasableAnswer = isPurchasable(product)
        // A product is rejected when isPurchasable says it is invalid or when it has no main
        // ticket detail.
        if (!isPurchasableAnswer.isValid || (product.mainTicketDetail == null)) {
            return TicketingError(TicketingErrorCodes.ProductNotPurchasable.code, "This product is not purchasable")
        }
        // Each added item has quantity 1 and is stamped with the current time in seconds since
        // 1970.
        val shoppingCartItem = ShoppingCartItem(DateTime().secondsSince1970, 1, product)
        currentShoppingCart.addToShoppingCart(shoppingCartItem)
        // After every addition the cart items are adjusted again, which may change items already
        // in the cart.
        adjustShoppingCartItems()
        return null
    }

    public open fun clearShoppingCart() {
        currentShoppingCart.clearShoppingCart()
    }

    /**
     * Removes a voucher from the shopping cart
     *
     */
    public open fun clearVoucher() {
        // Applying a null voucher removes the current one and leaves the items as they are.
        currentShoppingCart.applyVoucher(null)
    }

    /**
     * Removes multiple items from a currently active shopping cart
     *
     * For purchasing the shopping cart, call the purchaseShoppingCart() method.
     */
    public open suspend fun removeItemsFromShoppingCart(shoppingCartItems: List<ShoppingCartItem>) {
        // If any item in the list is artificial, nothing is removed at all, not even the other
        // items.
        if (shoppingCartItems.any { it.isArtificial() }) {
            // Trying to remove an artificial item from the shopping cart...
            return
        }

        shoppingCartItems.forEach {
            currentShoppingCart.removeItem(it)
        }

        // Adjustment is skipped when the cart is empty, so removing the last item leaves the cart
        // empty.
        if (currentShoppingCart.shoppingCartItems.isNotEmpty()) {
            // Readjust the remaining items
            adjustShoppingCartItems()
        }
    }

    /**
     * Removes a shopping cart item from a currently active shopping cart
     *
     * For purchasing the shopping cart, call the purchaseShoppingCart() method.
     */
    public open suspend fun removeItemFromShoppingCart(shoppingCartItem: ShoppingCartItem) {
        if (shoppingCartItem.isArtificial()) {
            // Trying to remove an artificial item from the shopping cart...
            return
        }

        currentShoppingCart.removeItem(shoppingCartItem)

        if (currentShoppingCart.shoppingCartItems.isNotEmpty()) {
            // Readjust the remaining items
            adjustShoppingCartItems()
        }
    }

    /**
     * Downloads a pdf invoice and returns the path to it
     */
    public open suspend fun downloadPdfInvoice(invoiceId: Long): Pair<String?, BelteriaError?> {
        val loginParameters = getLoginParameters()
        val shopBackend = this.shopBackend

        if (loginParameters == null) {
            return null to TicketingError(TicketingErrorCodes.NotLoggedIn.code, "")
        }

        if (shopBackend == null) {
            return null to TicketingError(
                TicketingErrorCodes.BackendNotConfigured.code,
                "ShopBackend not configured"
            )
        }

        val networkProvider = DefaultShopNetworkProvider(shopBackend)

        // in case of error, the path should be null
        val (path, error) = networkProvider.requestPdfInvoice(
            invoiceId = invoiceId,
            accessToken = loginParameters.accessToken
        )

        // On error the path is always returned as null, even if the provider also returned one.
        if (error != null) {
            return null to error
        }

        return path to error
    }

}
