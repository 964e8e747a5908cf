/*
 * Decides whether a ticket purchase must go through payment authorization, choosing by the
 * session's auth type and, for anonymous sessions, by the express purchase setting.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.buyticket.payment.PaymentAuthFlow
import de.rendavia.mticket.model.cartprice.Cart
import de.rendavia.mticket.session.MobileShopAuthType
import de.rendavia.mticket.session.MobileShopSession

class BuyTicketAuthCheck(
    private val mobileShopSession: MobileShopSession,
    private val express: Boolean,
    private val guid: String,
    private val cart: Cart,
    private val paymentMethod: String,
    private val skipAuth: Boolean,
) {

    /**
     * AUTHORIZATION defers to PaymentAuthFlow with all constructor values; TCONNECT and NONE never
     * need auth; ANONYMOUS falls through to the express check below.
     */
    fun needsPaymentAuth(): Boolean {
        when (mobileShopSession.getAuthType()) {
            MobileShopAuthType.AUTHORIZATION -> return PaymentAuthFlow()
                .checkAuthRequired(
                    mobileShopSession.getAuthType(),
                    express,
                    guid,
                    cart,
                    paymentMethod,
                    skipAuth
                )

            MobileShopAuthType.TCONNECT -> return false

            MobileShopAuthType.ANONYMOUS -> {}

            MobileShopAuthType.NONE -> return false
        }

        if (!(express && BackendRegistry.requireActiveBackend().isExpressPurchaseEnabled())) {
            return false
        }
        // Reached only for anonymous express purchases when the active backend enables them; any
        // payment method except "none" then needs auth.
        return paymentMethod != "none"
    }
}
