package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.cartprice.Cart
import de.rendavia.mticket.session.MobileShopSession

/**
 * Whether the cart price request goes out as an anonymous purchase (the request handler then
 * sends the anonymous header).
 */
internal class AnonymousPurchaseCheck(
    private val session: MobileShopSession,
    private val isAnonymousProduct: Boolean,
    private val correlationId: String,
    private val cart: Cart,
    private val anonymousType: String?,
    private val isEmptyCart: Boolean,
) {

    /**
     * The checks run in order, so an authenticated session wins over the anonymous type. Example:
     * the product on screen is flagged anonymous and the cart holds two other products, one not
     * anonymously purchaseable; the result is false.
     */
    fun check(): Boolean {
        // A registered and authenticated session prices the cart as its account.
        if (session.isRegisteredAndAuthenticated()) {
            return false
        }
        // An anonymous session, or a remembered anonymous account, prices the cart anonymously.
        if (session.isAnonymous() || "active_remember" == anonymousType) {
            return true
        }
        // Otherwise only when every product may be bought without an account: the product on
        // screen by its own flag, the other products of the cart by theirs.
        return isAnonymousProduct &&
            (isEmptyCart || cart.products.filter { it.guid != correlationId }.all { it.isAnonPurchaseable })
    }
}
