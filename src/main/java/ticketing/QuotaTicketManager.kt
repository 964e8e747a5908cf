package ticketing

import api.TicketingApi
import app.backend2.EfaBackend
import app.backend2.PersonalizationBackend
import app.backend2.ShopBackend
import app.device.now
import kotlin.math.ceil
import ticketing.error.ErrorCode
import ticketing.error.TicketingError
import ticketing.shop.ShoppingCartItem
import window.feature.FeatureToggles

class QuotaTicketManager(
    shopBackend: ShopBackend,
    efaBackend: EfaBackend,
    personalizationBackend: PersonalizationBackend,
    featureToggles: FeatureToggles,
    tariffs: List<TariffInfo>
) : TicketManager(shopBackend, efaBackend, personalizationBackend, featureToggles, tariffs) {

    /**
     * Adds [items] to the shopping cart.
     *
     * Rules for adding quota tickets to the shopping cart:
     * 1. There is no other quota ticket in the cart.
     *     OR
     * 1a. The current quota ticket has the same eFA id as other quota tickets in the shopping cart.
     * 2. Otherwise all quota tickets in the shopping cart are removed before the new quota ticket is added.
     */
    override suspend fun addItemsToCart(items: List<ShoppingCartItem>) {
        // Items with the artificial flag are skipped entirely, so none of them reaches the base
        // class here.
        if (items.any { it.isArtificial }) {
            return
        }

        // A new quota ticket with a different eFA id removes every quota item already in the cart,
        // so only one eFA id stays among quota tickets.
        items.forEach { newItem: ShoppingCartItem ->
            if (newItem.product.totalCredit > 1) { // 1. The type of ticket is a quota ticket.
                val quotaItems = cart.cartItems.filter { it.product.totalCredit > 1 }
                val containsOtherQuota = quotaItems.any {
                    it.product.totalCredit > 1 && it.product.efaId != newItem.product.efaId
                }
                if (containsOtherQuota) { // 1a. The current quota ticket has different eFA id than other in the shopping cart.
                    quotaItems.forEach { cart.removeItem(it) }

                    // continue to add the new quota ticket
                }
            }
        }

        super.addItemsToCart(items)
    }

    override suspend fun cancelRequests(item: ShoppingCartItem) {
        if (item.isArtificial) {
            return
        }

        // Same cart rule as in addItemsToCart: quota items with a different eFA id are removed
        // before the base cancel runs.
        if (item.product.totalCredit > 1) { // 1. The type of ticket is a quota ticket.
            val quotaItems = cart.cartItems.filter { it.product.totalCredit > 1 }
            val containsOtherQuota = quotaItems.any {
                it.product.totalCredit > 1 && it.product.efaId != item.product.efaId
            }
            if (containsOtherQuota) { // 1a. The current quota ticket has different eFA id than other in the shopping cart.
                quotaItems.forEach { cart.removeItem(it) }

                // continue to process request
            }
        }

        super.cancelRequests(item)
    }

    override suspend fun fetchDefaultData(): TicketingError? {
        // Without a user session, nothing counts as issued and the whole cart quota is charged.
        val ticketInfo = if (userSession != null) {
            TicketingApi(backend = backend!!).getTicketInfo(
                token = userSession!!.accessToken
            )
        } else {
            null
        }

        // An API error stops the method before the cart is changed.
        val apiError = ticketInfo?.second
        if (apiError != null) {
            return apiError
        }

        // all issued quota tickets
        val allIssued = mutableMapOf<String, Int>()
        // Quota credit from every issued ticket is added up per basic ticket id, so several
        // tickets of one type count as one total.
        ticketInfo?.first?.forEach { apiProduct ->
            val basicTicketId = apiProduct.basicTicketId
            // add quota credit to map
            allIssued[basicTicketId] = if (allIssued.containsKey(basicTicketId)) {
                allIssued[basicTicketId]!! + apiProduct.quotaCredit
            } else {
                apiProduct.quotaCredit
            }
        }

        // Artificial items are dropped before the cart is counted, so charging items from an
        // earlier run are rebuilt here and never counted twice.
        cart.cartItems.filter { it.isArtificial }.forEach {
            cart.removeItem(it) // remove any artificial items
        }

        // products added to cart to keep track
        val allCart = mutableMapOf<String, Int>()
        cart.cartItems.forEach { cartItem ->
            if (cartItem.product.totalCredit > 1) {
                val products =
                    cartItem.product.activeChildProduct?.ticketDetail?.properties?.tariffProductDefault
                val productsOption =
                    cartItem.product.activeChildProduct?.ticketDetail?.properties?.tariffProductOption
                val bothProducts = if (products != null) {
                    products union (productsOption ?: emptyList())
                } else {
                    null
                }

                // The key joins the sorted, distinct tariff product keys with "#", so quota items
                // with the same set of products sum their units under one entry; without a default
                // tariff list the eFA id is used instead.
                val key = bothProducts?.map { it.key }?.distinct()?.sorted()?.joinToString("#")
                    ?: cartItem.product.efaId

                var numberOfUnits =
                    (cartItem.product.activeChildProduct?.ticketDetail?.properties?.numberOfUnits ?: 0) * cartItem.quantity
                if (allCart.containsKey(key)) {
                    numberOfUnits += allCart[key]!!
                }
                allCart[key] = numberOfUnits
            }
        }

        // Each cart key from allCart is matched to a product whose charging ticket id occurs in
        // the key as plain text, so one id that is a substring of another can match the wrong
        // product; first() throws if nothing matches.
        allCart.forEach { (chargedProductsKey, quotaNumberOfUnits) ->
            val currentProduct = cart.cartItems.map { it.product }.first {
                chargedProductsKey.contains(
                    it.activeChildProduct?.quotaPurchaseInfo?.chargingTicketId.toString()
                )
            }

            // determine how many tickets of which type you actually have already
            var numAlreadyIssued = 0
            ((currentProduct.activeChildProduct!!.ticketDetail!!.properties!!.tariffProductDefault ?: emptyList()) +
                (currentProduct.activeChildProduct!!.ticketDetail!!.properties!!.tariffProductOption ?: emptyList())).map { it.key }.distinct().forEach { key ->
                numAlreadyIssued += (allIssued[key] ?: 0)
            }

            // Example: 10 units in the cart with 4 already issued gives a difference of 6; with
            // totalCredit 5, ceil(6 / 5) adds 2 charging tickets.
            val difference = quotaNumberOfUnits.toDouble() - numAlreadyIssued

            // Zero or a negative result means the issued credit already covers the cart, so no
            // charging item is added for this key.
            if (difference <= 0.0) {
                return@forEach // already issued tickets cover the quota number of units
            }

            val quotaChildProduct = currentProduct.activeChildProduct?.quotaPurchaseInfo
            if (quotaChildProduct != null) {
                val quotaProduct = Product(
                    tariff = currentProduct.tariff,
                    tariffVersion = currentProduct.tariffVersion,
                    efaId = quotaChildProduct.chargingTicketId,
                    name = quotaChildProduct.chargingTicketName,
                    issuers = emptyList(),
                    paymentChannels = emptyList(),
                    fareZones = emptyList(),
                    ticketDetail = quotaChildProduct.chargingTicketDetails,
                    totalCredit = currentProduct.totalCredit,
                    activeChildProduct = ChildProduct(
                        efaId = currentProduct.efaId,
                        name = currentProduct.name,
                        usageRequired = quotaChildProduct.usageRequired,
                        ticketDetail = quotaChildProduct.chargingTicketDetails
                    ),
                    price = 0
                )

                val cartItem = ShoppingCartItem(
                    timestamp = (now().epochSeconds + 1).toDouble(),
                    number = ceil(difference / currentProduct.totalCredit.toDouble()).toInt(),
                    product = quotaProduct
                )

                cart.addItem(cartItem)
            } else {
                // Returns as soon as one product lacks charging info; items added for earlier keys
                // stay and totals are not recalculated.
                return TicketingError(
                    ErrorCode.InternalError.code,
                    "ActiveChildProduct or QuotaTicket information missing"
                )
            }
        }
        // Totals are recalculated once, after all removals and additions.
        cart.recalculateTotals()

        return null
    }
}
