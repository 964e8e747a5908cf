/*
 * Supplier of text or objects from one stored value by tag: a checkIn(...) label, a fragment's
 * viewModelFactoryProvider, a comma-joined list such as "a, b", an HttpBody description, or a
 * price-level mismatch message that embeds the value.
 */
package app.ticket

import app.customerdata.CustomerDataFragment
import de.rendavia.mticket.buyticket.payment.PaymentListFragment
import http.HttpBody

class TaggedStringSupplier(
    private val tag: Int,
    private val value: Any?,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (tag) {
            0 -> return "checkIn($value)"
            1 -> return (value as CustomerDataFragment).viewModelFactoryProvider
            2 -> return (value as ArrayList<*>).joinToString(", ")
            3 -> return (value as PaymentListFragment).viewModelFactoryProvider
            4 -> return HttpBody.describe(value as HttpBody)
            else -> return "Selected stop does not match the pricelevel value (" + value + ")"
        }
    }
}
