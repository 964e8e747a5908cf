/*
 * Adds regional tariff rules on top of the shared ticket manager by passing it a default config
 * and one RVVTariffValidator, and by overriding cart removal and cart adjustment. Items whose
 * product has totalCredit above 1 are multi-credit tickets, and removing one can clear all of them
 * from the cart before the base removal runs. adjustShoppingCartItems rebuilds the artificial
 * charging items on each call. It drops the old ones, compares the units each tariff group needs
 * with the quota credits fetched for the logged-in user, adds an artificial item for each group
 * that falls short, and then recalculates the total price.
 */
package net.belteria.ticketing

import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.ticketing.config.TicketManagerConfig
import net.belteria.ticketing.data.shop.ShoppingCartItem
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.http.model.EfaBackend
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.provider.network.DefaultShopNetworkProvider
import net.belteria.ticketing.validator.RVVTariffValidator
import kotlin.math.ceil

class RVVTicketManager(shopBackend: ShopBackend, efaBackend: EfaBackend, personalizationBackend: PersonalizationBackend): TicketManager(
    shopBackend,
    efaBackend,
    personalizationBackend,
    TicketManagerConfig(),
    listOf(RVVTariffValidator())
) {

    override suspend fun removeItemFromShoppingCart(item: ShoppingCartItem) {
        // Artificial items are the charging items added by adjustShoppingCartItems, and a request
        // to remove one returns without removing anything.
        if (item.isArtificial) {
            return
        }

        if (item.product.totalCredit > 1) {
            val anyItemWithSameTicket = currentShoppingCart.shoppingCartItems
                .filter { it.product.totalCredit > 1 }

            // All multi-credit items, the given one included, are removed straight from the cart
            // only when one of them has a different efaId, and the base removal still runs
            // afterwards.
            if (anyItemWithSameTicket.any { it.product.totalCredit > 1 && it.product.efaId != item.product.efaId } ) {
                anyItemWithSameTicket.forEach { currentShoppingCart.removeItem( it ) }
            }
        }
        super.removeItemFromShoppingCart(item)
    }

    override suspend fun removeItemsFromShoppingCart(items: List<ShoppingCartItem>) {
        // If any item in the list is artificial, nothing in the list is removed.
        if (items.any { it.isArtificial }) {
            return
        }

        items.forEach { item ->
            if (item.product.totalCredit > 1) {
                // When the cart holds no multi-credit items, this item is skipped and the loop
                // moves to the next.
                val anyItemWithSameTicket = currentShoppingCart.shoppingCartItems
                    .filter { it.product.totalCredit > 1 }.ifEmpty { return@forEach }

                if (anyItemWithSameTicket.any { it.product.totalCredit > 1 && it.product.efaId != item.product.efaId } ) {
                    anyItemWithSameTicket.forEach { currentShoppingCart.removeItem( it ) }
                }
            }
        }
        super.removeItemsFromShoppingCart(items)
    }

    override suspend fun adjustShoppingCartItems(): BelteriaError? {

        // Quota info is requested only when login parameters exist, so without them no credits are
        // counted and each shortfall equals the full unit count.
        val quotaTicketInfo = loginParameters?.let {
            DefaultShopNetworkProvider(shopBackend!!).requestQuotaTicketInfo(it.accessToken)
        }

        // The second value of the pair is an error, and it is returned before the cart is touched.
        quotaTicketInfo?.second?.let { return it }

        val availableTicketsByTariffProductId = mutableMapOf<String, Int>()
        val chargingTicketsInShopByChargingTicketId = mutableMapOf<String, Int>()

        // Credits are summed per basicTicketId, so two quota entries for the same ticket add up.
        quotaTicketInfo?.first?.forEach { it ->
            availableTicketsByTariffProductId[it.basicTicketId] = availableTicketsByTariffProductId.getOrElse(it.basicTicketId, {0}) + it.quotaCredit
        }

        // Earlier artificial items are removed first, so running the adjustment again does not
        // stack charging items.
        currentShoppingCart.shoppingCartItems.filter { it.isArtificial }.forEach {
            currentShoppingCart.removeItem(it)
        }

        currentShoppingCart.shoppingCartItems.forEach { it ->

            if (it.product.totalCredit > 1) {

                // The group key is made from the default and optional tariff product ids, sorted
                // and deduplicated, so defaults B, A with options A, C give A#B#C, and without
                // defaults the efaId is the key.
                val idList = it.product.activeChildProduct?.ticketDetail?.properties?.tariffProductDefault?.let { default -> (default.union(it.product.activeChildProduct?.ticketDetail?.properties?.tariffProductOption ?: listOf())).map { it.productId }.sorted().distinct()}

                val chargingTicketIdKey = idList?.joinToString("#") ?: it.product.efaId
                // Units needed are numberOfUnits times quantity, or 0 when the ticket detail has
                // no count.
                val numberOfUnits = (it.product.activeChildProduct?.ticketDetail?.properties?.numberOfUnits ?: 0) * it.quantity
                chargingTicketsInShopByChargingTicketId[chargingTicketIdKey] = chargingTicketsInShopByChargingTicketId.getOrElse(chargingTicketIdKey) { 0 }+numberOfUnits
            }
        }

        // For each group, the first cart item whose chargingTicketId text occurs in the key
        // supplies the charging data, and first throws if none matches.
        chargingTicketsInShopByChargingTicketId.forEach { x ->

            val productWithChargingTicket = currentShoppingCart.shoppingCartItems.first { it ->
                x.key.contains(it.product.activeChildProduct?.quotaPurchaseInfo?.chargingTicketId.toString())
            }.product

            // Available credits are summed over the distinct default and optional product ids of
            // that item.
            val saleTicketsCredits = ((productWithChargingTicket.activeChildProduct!!.ticketDetail!!.properties.tariffProductDefault?.map { it.productId } ?: listOf()) +
                    (productWithChargingTicket.activeChildProduct!!.ticketDetail!!.properties.tariffProductOption?.map { it.productId } ?: listOf())).distinct().map { availableTicketsByTariffProductId.getOrElse(it) { 0 } }.sum()

            val creditsMissing = x.value.toDouble() - saleTicketsCredits

            if (creditsMissing > 0) {

                // A missing quotaPurchaseInfo ends the adjustment with an internal error, and
                // items already added for earlier groups stay in the cart.
                val chargingTicket = productWithChargingTicket.activeChildProduct?.quotaPurchaseInfo ?: return TicketingError(
                    TicketingErrorCodes.InternalError.code, "ActiveChildProduct or QuotaTicket information missing")

                // The charging product takes its id, name and details from the quota purchase
                // info, keeps the source product's tariff and totalCredit, and is priced per
                // charge.
                val chargingTicketProduct = Product(
                    tariff = productWithChargingTicket.tariff,
                    tariffDisplay = productWithChargingTicket.tariffDisplay,
                    efaId = chargingTicket.chargingTicketId,
                    name = chargingTicket.chargingTicketName,
                    mainTicketDetail = chargingTicket.chargingTicketDetails,
                    configurableOptions = emptyList(),
                    customRequiredOptions = emptyList(),
                    customOptionalOptions = emptyList(),
                    childProducts = emptyList(),
                    totalCredit = productWithChargingTicket.totalCredit,
                    activeChildProduct = ChildProduct(
                        ticketDetail = chargingTicket.chargingTicketDetails,
                        efaId = productWithChargingTicket.efaId,
                        name = productWithChargingTicket.name,
                        price = chargingTicket.pricePerCharge
                    )
                )

                // For example, 10 units needed with 3 credits available and totalCredit 4 give a
                // shortfall of 7, so ceil(1.75) = 2 charging tickets.
                val numberOfRequiredTickets = ceil(creditsMissing / productWithChargingTicket.totalCredit).toInt()
                // The item id is the current time in seconds plus one.
                val shoppingCartItem = ShoppingCartItem(id = DateTime().secondsSince1970+1, quantity = numberOfRequiredTickets, product = chargingTicketProduct, isArtificial = true)
                currentShoppingCart.addToShoppingCart(shoppingCartItem)
            }
        }

        // The total is recalculated after all removals and additions, and returning null signals
        // success.
        currentShoppingCart.updateTotalPrice()

        return null
    }

}
