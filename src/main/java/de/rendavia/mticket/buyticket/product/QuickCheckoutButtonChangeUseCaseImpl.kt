/*
 * Decides, as a flow, which checkout button a product shows: quick checkout with a chosen payment,
 * continue without registration, or none. getQuickCheckoutButtonType combines product, cart price
 * and session auth type, stops at product errors, asks the payment manager for valid payments,
 * then routes through resolveButtonType or determineButtonType. determineButtonType is the
 * fallback that depends only on auth type and two stored preferences.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.buyticket.payment.QuickCheckoutPaymentMethodManager
import de.rendavia.mticket.model.cartprice.CartPriceResponse
import de.rendavia.mticket.session.MobileShopAuthType
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import de.rendavia.mticket.model.payment.Payment

class QuickCheckoutButtonChangeUseCaseImpl(
    private val sharedPrefsWrapper: SharedPrefsWrapper,
    private val session: MobileShopSession,
    private val quickCheckoutPaymentMethodManager: QuickCheckoutPaymentMethodManager,
) {

    /**
     * The three outcomes; QuickCheckoutAvailable carries the selected payment together with the
     * price response it was chosen against.
     */
    sealed class QuickCheckoutButtonType {
        data class QuickCheckoutAvailable(val payment: Payment, val response: CartPriceResponse) :
            QuickCheckoutButtonType()

        data class ContinueWithoutRegistration(val productIsAnonymous: Boolean) :
            QuickCheckoutButtonType()

        data object NoQuickCheckout : QuickCheckoutButtonType()
    }

    /**
     * Lets the manager pick one payment from the already validated list; if none is picked, falls
     * back to determineButtonType, which for AUTHORIZATION or TCONNECT always gives
     * NoQuickCheckout.
     */
    private fun resolveButtonType(
        payments: List<Payment>,
        authType: MobileShopAuthType,
        productIsAnonymous: Boolean,
        cartPriceResponse: CartPriceResponse,
    ): QuickCheckoutButtonType {
        // Look if there is a payment usable for quick checkout
        val payment = quickCheckoutPaymentMethodManager.getQuickCheckoutPayment(payments)

        return if (payment != null) {
            QuickCheckoutButtonType.QuickCheckoutAvailable(payment, cartPriceResponse)
        } else {
            determineButtonType(authType, productIsAnonymous)
        }
    }

    /**
     * NONE always gets ContinueWithoutRegistration; ANONYMOUS gets NoQuickCheckout only when the
     * mode is "active_remember" and the user has clicked anonymous purchase before, otherwise
     * ContinueWithoutRegistration.
     */
    private fun determineButtonType(
        type: MobileShopAuthType,
        productIsAnonymous: Boolean,
    ): QuickCheckoutButtonType {
        // A missing preference reads as "none", which never equals "active_remember", so ANONYMOUS
        // then takes the ContinueWithoutRegistration branch.
        val anonymousType = sharedPrefsWrapper.getStringPreference(MobileShopPrefKey.ANONYMOUS_TYPE, "none")
        val hasClickedAnonymous =
            sharedPrefsWrapper.getBooleanPreference(MobileShopPrefKey.HAS_USER_CLICKED_ANONYMOUS_PURCHASE_AT_LEAST_ONCE, false)
        return when (type) {
            MobileShopAuthType.NONE -> {
                QuickCheckoutButtonType.ContinueWithoutRegistration(productIsAnonymous)
            }

            MobileShopAuthType.ANONYMOUS -> {
                if (anonymousType == "active_remember" && hasClickedAnonymous) {
                    QuickCheckoutButtonType.NoQuickCheckout
                } else {
                    QuickCheckoutButtonType.ContinueWithoutRegistration(productIsAnonymous)
                }
            }

            MobileShopAuthType.AUTHORIZATION,
            MobileShopAuthType.TCONNECT,
            -> QuickCheckoutButtonType.NoQuickCheckout
        }
    }

    /**
     * Emits once all four flows have emitted, then re-evaluates on each new value from any of
     * them; preferences are read inside the lambda, so a preference change alone triggers no new
     * emission.
     */
    fun getQuickCheckoutButtonType(
        productIsAnonymousFlow: Flow<Boolean>,
        productIdFlow: Flow<String>,
        cartPriceResponseFlow: Flow<CartPriceResponse?>,
        showAnonymousOption: Boolean,
    ): Flow<QuickCheckoutButtonType> {
        return combine(
            productIsAnonymousFlow,
            productIdFlow,
            cartPriceResponseFlow,
            session.getAuthTypeFlow()
        ) { productIsAnonymous, productId, cartPriceResponse, authType ->
            // Step 1: Check for product errors
            if (cartPriceResponse?.cart?.findProduct(productId)?.errors?.isNotEmpty() == true) {
                // Product errors in the priced cart block every button regardless of auth type; a
                // null response or unknown product skips this check.
                return@combine QuickCheckoutButtonType.NoQuickCheckout
            }

            // Step 2: check payments
            val anonymousType = sharedPrefsWrapper.getStringPreference(MobileShopPrefKey.ANONYMOUS_TYPE, "none")

            // A null response falls through to the elvis at the end and uses determineButtonType.
            cartPriceResponse?.let { response ->
                val availablePayments = quickCheckoutPaymentMethodManager.getValidQuickCheckoutPayments(
                    productIsAnonymous, productId, response, showAnonymousOption
                )
                if (availablePayments.isEmpty()) {
                    determineButtonType(authType, productIsAnonymous)
                } else {
                    val hasClickedAnonymous =
                        sharedPrefsWrapper.getBooleanPreference(MobileShopPrefKey.HAS_USER_CLICKED_ANONYMOUS_PURCHASE_AT_LEAST_ONCE, false)

                    // Example: ANONYMOUS, "active_remember", clicked once and one valid payment go
                    // to resolveButtonType, giving QuickCheckoutAvailable if the manager picks
                    // that payment; without the click the result is
                    // ContinueWithoutRegistration(productIsAnonymous).
                    when (authType) {
                        MobileShopAuthType.AUTHORIZATION, MobileShopAuthType.TCONNECT -> {
                            resolveButtonType(availablePayments, authType, productIsAnonymous, response)
                        }

                        MobileShopAuthType.ANONYMOUS -> {
                            if (anonymousType == "active_remember" && hasClickedAnonymous) {
                                resolveButtonType(availablePayments, authType, productIsAnonymous, response)
                            } else {
                                determineButtonType(authType, productIsAnonymous)
                            }
                        }

                        // NONE never gets quick checkout, even with valid payments.
                        MobileShopAuthType.NONE -> determineButtonType(authType, productIsAnonymous)
                    }
                }
            } ?: determineButtonType(authType, productIsAnonymous)
        }
    }
}
