/*
 * Lazily formats a message about skipping a voucher, reading the shared reference's current adult
 * count only when invoked.
 */
package ticketing

import kotlin.jvm.internal.Ref

class IgnoringAdultsMessage (val product: Voucher, val numAdults: Ref.ObjectRef<CreateCiBoOrderPayload>) :
    Function0<String> {
    override fun invoke(): String = "Ignoring '${product.type}' because NumAdults is '${numAdults.element.numAdults}'"
}
