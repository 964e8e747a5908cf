/*
 * Decides which payments may be used for quick checkout and which one of them to use. A caller
 * first filters the cart price response with getValidQuickCheckoutPayments. It then passes that
 * list to getQuickCheckoutPayment, which weighs the default id stored on the device by the
 * repository against flags on the payments.
 */
package de.rendavia.mticket.buyticket.payment

import android.content.Context
import de.rendavia.mticket.FeatureChecker
import de.rendavia.mticket.common.ServiceUtils
import de.rendavia.mticket.model.cartprice.CartPriceResponse
import de.rendavia.mticket.model.payment.Payment
import de.rendavia.mticket.session.MobileShopSession
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class QuickCheckoutPaymentMethodManager @Inject constructor(
    private val context: Context,
    private val session: MobileShopSession,
    private val quickCheckoutPaymentRepository: QuickCheckoutPaymentRepository
) {

    fun getValidQuickCheckoutPayments(
        isProductPurchasableAnonymous: Boolean,
        guid: String,
        cartPriceResponse: CartPriceResponse,
        hasCartContextStorageVoucher: Boolean
    ): List<Payment> {
        // QuickBuyValidator gates the whole list. When it refuses, no payment qualifies, whatever
        // its flags.
        val isQuickCheckoutAvailable = QuickBuyValidator().isQuickBuyAvailable(
            session.getAuthType(), isProductPurchasableAnonymous, guid,
            cartPriceResponse, ServiceUtils.getAnonymousType(context), hasCartContextStorageVoucher
        )

        if (isQuickCheckoutAvailable) {
            // A payment qualifies if it supports quick checkout or is the customer default, has no
            // changeable fields, is selectable and passes the feature check. A null list becomes
            // an empty one.
            return cartPriceResponse.paymentMethods?.filter { payment ->
                (payment.isQuickCheckoutSupported || payment.isCustomerDefault) &&
                        !payment.hasChangeableFields() && payment.isSelectable &&
                        FeatureChecker.isAvailable(context, payment.neededFeatures).status == 0
            }.orEmpty()
        }
        return emptyList()
    }

    fun getQuickCheckoutPayment(validPayments: List<Payment>): Payment? {
        // An empty stored id skips this lookup, and an id missing from the list gives null, so the
        // search falls through to the flags.
        var paymentMethod = quickCheckoutPaymentRepository.localDefaultPaymentId
            .takeIf { it.isNotEmpty() }
            ?.let { defaultPaymentMethodId ->
                validPayments.firstOrNull { payment ->
                    payment.id == defaultPaymentMethodId
                }
            }

        if (paymentMethod == null) {
            paymentMethod = validPayments.firstOrNull { it.isCustomerDefault }
        }

        if (paymentMethod == null) {
            paymentMethod = validPayments.firstOrNull { it.isSystemDefault }
        }

        // Example: with stored id 7 not in the list and no customer default, [A system default, B]
        // gives A. A single unflagged entry is returned as is, while several unflagged entries
        // give null.
        return if (paymentMethod == null && validPayments.size == 1) validPayments.first() else paymentMethod
    }
}
