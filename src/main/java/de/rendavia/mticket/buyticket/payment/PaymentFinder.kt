/*
 * Picks a preferred payment from a list. A payment counts as usable when it is selectable and all
 * of its needed features are available.
 */
package de.rendavia.mticket.buyticket.payment

import android.content.Context
import de.rendavia.mticket.common.ListUtils
import de.rendavia.mticket.FeatureChecker
import de.rendavia.mticket.model.payment.Payment

class PaymentFinder(private val context: Context) {

    fun findPayment(availablePayments: List<Payment>): Payment? {
        return PaymentFinderUtils.findPreferredPayment(context, availablePayments)
    }

    object PaymentFinderUtils {
        fun findPreferredPayment(context: Context, availablePayments: List<Payment?>): Payment? {
            // An empty list gives null. A single entry is returned whenever it is usable, even if
            // it is not the customer default. With several entries, only the first usable customer
            // default counts; for example, [A, B(customer default, usable)] gives B.
            return if (ListUtils.isListEmpty(availablePayments)) {
                null
            } else if (availablePayments.size == 1) {
                if (isPaymentUsable(context, availablePayments[0])) availablePayments[0] else null
            } else if (findFirstUsablePayment(context, availablePayments) != null) {
                findFirstUsablePayment(context, availablePayments)
            } else null
        }

        private fun findFirstUsablePayment(context: Context, availablePayments: List<Payment?>): Payment? {
            return availablePayments.firstOrNull { payment -> payment!!.isCustomerDefault && isPaymentUsable(context, payment) }
        }

        fun isPaymentUsable(context: Context?, payment: Payment?): Boolean {
            // The !! operators make a null payment or a null context throw NullPointerException
            // rather than return false.
            return payment!!.isSelectable && FeatureChecker.isAvailable(context!!, payment.neededFeatures).status == 0
        }
    }
}
