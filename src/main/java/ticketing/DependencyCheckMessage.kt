/*
 * Builds a log message lazily, reading the id from the shared reference at call time, together
 * with the product's tariff.
 */
package ticketing

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

internal class DependencyCheckMessage(
    val idRef: Ref.ObjectRef<*>,
    val ticket: Product
) : Function0<Any> {
    override fun invoke(): Any {
        return "checking dependency with id=${idRef.element} and tariff=${ticket.tariff}"
    }
}
