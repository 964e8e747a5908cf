/*
 * Chooses which payment to charge and builds the list of payments offered for quick checkout.
 * selectPayment first tries the id kept by the PaymentListener and then falls back to the defaults
 * marked on the payments. loadAvailablePayments filters the cart's payment methods once the auth
 * check allows it.
 */
package de.rendavia.mticket.buyticket.payment

import android.content.Context
import de.rendavia.mticket.model.cartprice.CartPriceResponse
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.FeatureChecker
import de.rendavia.mticket.model.payment.Payment
import app.prefs.SharedPrefs

class PaymentSelector(
    private val context: Context,
    private val session: MobileShopSession,
    private val quickCheckoutPaymentRepository: PaymentListener
) {

    /**
     * Fallback order: stored id, then the first customer default, then the first system default,
     * then the only entry. For example, a stored id "x" that matches nothing, with A as system
     * default and B as customer default, gives B. An empty list, or several entries with no match,
     * gives null.
     */
    fun selectPayment(payments: List<Payment>): Payment? {
        val paymentUrl = quickCheckoutPaymentRepository.paymentUrl
        var paymentToCharge: Payment? = null

        // An empty stored value skips id matching entirely.
        if (paymentUrl.isNotEmpty()) {
            paymentToCharge = payments.firstOrNull { it.id == paymentUrl }
        }

        if (paymentToCharge == null) {
            paymentToCharge = payments.firstOrNull { it.isCustomerDefault }
        }

        if (paymentToCharge == null) {
            paymentToCharge = payments.firstOrNull { it.isSystemDefault }
        }

        if (paymentToCharge == null && payments.size == 1) {
            paymentToCharge = payments.first()
        }
        return paymentToCharge
    }

    fun loadAvailablePayments(isQuickCheckOutSupported: Boolean,
                              guid: String,
                              cartPriceResponse: CartPriceResponse,
                              hasQuickCheckoutRequirement: Boolean): List<Payment> {

        val isAuthCheckRequired = PaymentAuthFlow().checkAuthRequiredForItem(
            session.getAuthType(),
            isQuickCheckOutSupported,
            guid,
            cartPriceResponse,
            SharedPrefs.readString(context, MobileShopPrefKey.ANONYMOUS_TYPE, "none"),
            hasQuickCheckoutRequirement
        )

        // When the auth check returns false, no payment is offered, whatever payment methods the
        // cart carries.
        if (!isAuthCheckRequired) {
            return emptyList()
        }

        return cartPriceResponse.paymentMethods?.let { paymentMethods ->
            buildList {
                for (paymentMethod in paymentMethods) {
                    // A method qualifies if it supports quick checkout or is the customer default,
                    // has no always-visible field, is selectable and has all needed features. A
                    // null method list yields an empty result through orEmpty.
                    if ((paymentMethod.isQuickCheckoutSupported || paymentMethod.isCustomerDefault) &&
                        !paymentMethod.hasAlwaysVisibleField() &&
                        paymentMethod.isSelectable &&
                        FeatureChecker.isAvailable(context, paymentMethod.neededFeatures).status == 0
                    ) {
                        add(paymentMethod)
                    }
                }
            }
        }.orEmpty()
    }
}
