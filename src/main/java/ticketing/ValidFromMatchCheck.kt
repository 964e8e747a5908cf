package ticketing

import ticketing.shop.ShoppingCartItem

/** Builds the log message for matching an efa id against the valid-from time of a cart item. */
class ValidFromMatchCheck(val efaid: String, val cart : ShoppingCartItem) : () -> Any {
    override fun invoke(): Any {
        // Throws if the cart item's product has no main ticket detail, because of the non-null
        // assertion.
        return ("check match for efaid=" + efaid + " & validfrom=" + cart.product.mainTicketDetail!!.validFrom)
    }
}
