/*
 * Picks which payment method, if any, starts out selected. A payment counts as available when it
 * is selectable and FeatureChecker returns status zero for its needed features. The instance
 * method passes its injected Context to the companion logic, which can also be called directly
 * with any Context.
 */
package de.rendavia.mticket.buyticket.payment

import android.content.Context
import de.rendavia.mticket.FeatureChecker
import de.rendavia.mticket.common.ListUtils
import de.rendavia.mticket.model.payment.Payment
import javax.inject.Inject

class PaymentMethodHandler @Inject constructor(private val context: Context) {

    fun getPreselectedPayment(paymentMethods: List<Payment>): Payment? {
        return getPreselectedPayment(context, paymentMethods)
    }

    companion object {

        private fun hasDefaultPaymentMethod(
            context: Context,
            paymentMethods: List<Payment>?
        ): Boolean {
            return getCustomerDefaultPaymentMethod(context, paymentMethods) != null
        }

        private fun getCustomerDefaultPaymentMethod(
            context: Context,
            paymentMethods: List<Payment>?
        ): Payment? {
            if (paymentMethods == null) return null
            for (payment in paymentMethods) {
                if (payment.isCustomerDefault && isPaymentAvailable(context, payment)) return payment
            }
            return null
        }

        /**
         * Both arguments must be non-null, because the !! operators throw otherwise.
         */
        fun isPaymentAvailable(context: Context?, payment: Payment?): Boolean {
            return payment!!.isSelectable &&
                    FeatureChecker.isAvailable(
                        context!!,
                        payment.neededFeatures
                    ).status == 0
        }

        /**
         * A one-entry list yields that entry only if it is available. Longer lists yield the first
         * available customer default, so [A default but unavailable, B default and available, C]
         * gives B. Every other case gives null.
         */
        fun getPreselectedPayment(context: Context, paymentMethods: List<Payment>): Payment? {
            if (!ListUtils.isListEmpty(paymentMethods)) {
                if (paymentMethods.size == 1) {
                    val payment = paymentMethods[0]
                    return if (isPaymentAvailable(context, payment)) {
                        payment
                    } else null
                } else if (hasDefaultPaymentMethod(context, paymentMethods)) {
                    // hasDefaultPaymentMethod already ran this same search, so the list is scanned
                    // twice.
                    return getCustomerDefaultPaymentMethod(context, paymentMethods)
                }
            }
            return null
        }
    }
}
