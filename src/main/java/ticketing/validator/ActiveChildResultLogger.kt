/*
 * Builds the active child log message lazily, reading the first element of the shared selection
 * pair only when invoked.
 */
package ticketing.validator

import app.util.Strings
import kotlin.jvm.internal.Ref
import ticketing.ChildProduct
import ticketing.error.TicketingError

class ActiveChildResultLogger(
    val sellerId: Int,
    val selected: Ref.ObjectRef<Pair<ChildProduct?, TicketingError?>?>,
) : () -> Any? {
    override fun invoke(): Any? =
        Strings.concat("activechild result=", selected.element?.first?.toString())
}
