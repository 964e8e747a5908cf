/*
 * Returns a constant chosen by id on each call: ids 0 to 4 give their listed values, and any other
 * id falls back to the final string.
 */
package app.ticket

import app.model.PolymorphicBase
import kotlinx.serialization.PolymorphicSerializer

class ValueSupplier(val id: Int) : () -> Any {

    override fun invoke(): Any {
        return when (id) {
            0 -> "sendTrackingBundleRequest(infos:, isCheckOut:)"
            1 -> "Reduced location accuracy permission"
            2 -> 33554432
            3 -> Unit
            4 -> PolymorphicSerializer(PolymorphicBase::class)
            else -> "activechildproducts are empty -> try to use pricelevel options as filter"
        }
    }
}
