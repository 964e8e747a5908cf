package net.belteria.ticketing

import net.belteria.common.error.BelteriaError
import net.belteria.ticketing.data.DefaultProductDataForm
import net.belteria.ticketing.data.ProductDataForm
import net.belteria.ticketing.data.shop.MyTicket
import net.belteria.ticketing.data.shop.ShoppingCart
import net.belteria.ticketing.error.ProductDataFormError
import net.belteria.ticketing.error.ProductDataFormErrorCodes
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.provider.network.DefaultShopNetworkProvider
import net.belteria.ticketing.validator.TariffValidator

abstract class TicketManager internal constructor(
    private val tariffValidators: List<TariffValidator>
) {
    companion object {
        private val currentShoppingCart: ShoppingCart = ShoppingCart()
    }

    private var shopBackend: ShopBackend? = null
    /**
     * Recomputes free units and price for every cart item whose product has more than one credit
     * and whose time validity is not "MULTIUNITS". Always returns null, so a failed
     * purchased-tickets request only leaves myTickets null and quotas come from the cart alone.
     */
    private suspend fun adjustMultiTripShoppingCartItems(): BelteriaError? {
        val shopNetworkProvider = DefaultShopNetworkProvider(shopBackend!!)
        val accessToken = getLoginParameters()!!.accessToken
        // Asks for page 1 with page size 1 of the purchased tickets; the quota sums below use only
        // the tickets in that response.
        val (myTickets, belteriaError) = shopNetworkProvider.requestPurchasedTicketsV2(
            null,
            null,
            null,
            null,
            1,
            1,
            accessToken,
            false
        )

        // Maps a ticket key to the units still free. It is cleared for each qualifying cart item,
        // so every item starts from the purchased tickets again.
        val myQuotas = mutableMapOf<String?, Int>()
        for (cartItem in currentShoppingCart.shoppingCartItems) {
            var productCredit = cartItem.product.totalCredit
            // A credit of 0 or 1 falls back to totalUnits, defaulting to 1; only a credit above 1
            // counts as multi-unit.
            if (productCredit <= 1)
                productCredit = cartItem.product.mainTicketDetail?.properties?.totalUnits ?: 1
            if (productCredit > 1 && cartItem.product.mainTicketDetail?.timeValidity != "MULTIUNITS") {
                myQuotas.clear()

                var validityCondition = cartItem.product.mainTicketDetail?.properties?.validityCondition
                val unitsCnt = cartItem.product.mainTicketDetail?.properties?.numberOfUnits ?: 1
                myTickets?.let { myTickets ->
                    for (orderResult in myTickets.flatMap { it.tickets }
                        .filter { it.ticketId != "storno" }) {
                        // Tickets listed in validityCondition.ticketIds are pooled under the first
                        // id, so related tickets share one quota.
                        var ticketId = orderResult.ticketId!!
                        if (validityCondition?.ticketIds != null && validityCondition.ticketIds!!.isNotEmpty() &&
                            validityCondition.ticketIds!!.contains(orderResult.ticketId)
                        )
                            ticketId = validityCondition.ticketIds!![0]

                        // For "PRICELEVEL_AND_RELATION" the key is ticketId plus ";" plus area
                        // number, which keeps quotas apart per area and overrides the pooling
                        // above.
                        if (validityCondition != null && validityCondition.type == "PRICELEVEL_AND_RELATION") {
                            ticketId = orderResult.ticketId + ";" + orderResult.details!![0].areaNumber!!
                        }

                        // Several purchased tickets with the same key add up, for example 10
                        // allowed minus 3 used plus 5 allowed minus 5 used gives 7.
                        val unitsLeft =
                            if (myQuotas.containsKey(ticketId))
                                myQuotas[ticketId]!! + (orderResult.allowedQuota!! - orderResult.usedQuota!!)
                            else
                                orderResult.allowedQuota!! - orderResult.usedQuota!!

                        myQuotas[ticketId] = unitsLeft
                    }
                }

                // Subtract the units of the multi-unit items placed in the shopping cart before this one.
                for (cartItem2 in currentShoppingCart.shoppingCartItems) {
                    productCredit = cartItem2.product.totalCredit
                    if (productCredit <= 1)
                        productCredit =
                            cartItem2.product.mainTicketDetail?.properties?.totalUnits ?: 1
                    if (productCredit <= 1 || cartItem2.product.mainTicketDetail?.timeValidity == "MULTIUNITS")
                        continue

                    // Compared by identity, so the loop stops at this exact cart item even when an
                    // equal item sits earlier.
                    if (cartItem2 === cartItem) {
                        break
                    }

                    var ticketId = cartItem2.product.activeChildProduct!!.efaId
                    if (validityCondition?.ticketIds != null && validityCondition.ticketIds!!.isNotEmpty() &&
                        validityCondition.ticketIds!!.contains(cartItem2.product.activeChildProduct!!.efaId)
                    )
                        ticketId = validityCondition.ticketIds!![0]

                    if (validityCondition != null && validityCondition.type == "PRICELEVEL_AND_RELATION") {
                        ticketId =
                            cartItem2.product.activeChildProduct!!.efaId + ";" + cartItem2.product.activeChildProduct!!.areaNumber!!
                    }

                    // A key that is missing or at 0 is treated as a newly bought pack: with credit
                    // 10 and 2 units per item it becomes 8.
                    if (myQuotas.containsKey(ticketId) && myQuotas[ticketId] != 0)
                        myQuotas[ticketId] = myQuotas[ticketId]!! - unitsCnt
                    else
                        myQuotas[ticketId] = productCredit - unitsCnt
                }

                // Pooled tickets read the quota under the first listed id; a missing key means no
                // units are left.
                if (validityCondition?.ticketIds != null && validityCondition.ticketIds!!.isNotEmpty()) {
                    val remainingUnits =
                        if (myQuotas.containsKey(validityCondition.ticketIds!![0]))
                            myQuotas[validityCondition.ticketIds!![0]]!!
                        else
                            0

                    cartItem.product.activeChildProduct!!.remainingQuota = remainingUnits
                    // Enough free units makes the item cost nothing. Otherwise it is charged the
                    // full gross price and the key is reset as if the pack were bought here.
                    if (remainingUnits >= unitsCnt) {
                        cartItem.product.activeChildProduct!!.price = Price(0.0)
                        continue
                    }
                    cartItem.product.activeChildProduct!!.price =
                        Price(cartItem.product.mainTicketDetail!!.priceBrutto)
                    myQuotas[validityCondition.ticketIds!![0]] = productCredit - unitsCnt
                    continue
                }

                var ticketId = cartItem.product.activeChildProduct!!.efaId
                if (validityCondition != null && validityCondition.type == "PRICELEVEL_AND_RELATION") {
                    ticketId =
                        cartItem.product.activeChildProduct!!.efaId + ";" + cartItem.product.activeChildProduct!!.areaNumber!!
                }

                if (myQuotas.containsKey(ticketId)) {
                    val remainingUnits = myQuotas[ticketId]!!
                    if (remainingUnits >= unitsCnt) {
                        cartItem.product.activeChildProduct!!.remainingQuota = remainingUnits
                        cartItem.product.activeChildProduct!!.price = Price(0.0)
                        continue
                    }
                    cartItem.product.activeChildProduct!!.price =
                        Price(cartItem.product.mainTicketDetail!!.priceBrutto)
                    myQuotas[ticketId] = productCredit - unitsCnt
                    continue
                }
                // -1 marks an item with no known quota for its key.
                cartItem.product.activeChildProduct!!.remainingQuota = -1
            }
        }
        return null
    }

    /**
     * Resolves the tariff validator and the product list, checks that the ticket's product can be
     * bought directly, and then repurchases through the validator. Each failure returns a null
     * product with an error.
     */
    suspend fun getProductFromMyTicket(ticket: MyTicket): Pair<Product?, BelteriaError?> {
        val availableProducts = internalGetProductList().first
        if (availableProducts.isNullOrEmpty()) return Pair(
            null, TicketingError(
                TicketingErrorCodes.InternalError.code,
                "Product list is not available"
            )
        )

        // findLast makes the validator added last win when several tariff keys match, compared
        // without case.
        val foundValidator = tariffValidators.findLast { validator ->
            validator.tariffKey.equals(ticket.tariff, ignoreCase = true)
        } ?: return Pair(
            null, ProductDataFormError(
                ProductDataFormErrorCodes.NotValidTariff.code,
                "Tariff is not valid or available"
            )
        )

        val dataForm = DefaultProductDataForm(
            productId = ticket.ticketId,
            tariffId = ticket.tariff
        )

        getOriginalProduct(
            productDataForm = dataForm,
            productList = availableProducts,
            isDirectPurchase = true
        ) ?: return Pair(
            null, TicketingError(
                TicketingErrorCodes.NotDirectlyPurchasableProduct.code,
                ""
            )
        )

        return foundValidator.repurchaseProductFromMyTicket(
            myTicket = ticket,
            availableProductList = availableProducts,
            efa = efa
        )
    }


    /**
     * False when no original product is found. When it has an area restriction, the form must
     * match it, ignoring case. A failed product list fetch is treated as an empty list.
     */
    suspend fun isFromTripResultPurchasable(productDataForm: ProductDataForm): Boolean {
        val (productList, _) = internalGetTripResultsProductList()
        val originalProduct = getOriginalProduct(
            productDataForm,
            productList ?: listOf(),
            isDirectPurchase = false
        )
        if (originalProduct != null) {
            if (originalProduct.areaRestriction != null) {
                if (originalProduct.areaRestriction.equals(
                        productDataForm.areaRestriction,
                        ignoreCase = true
                    )
                )
                    return true
                else
                    return false
            }
            return true
        }
        return false
    }
}
