/*
 * Message supplier by tag: the listener's toString, which is "null" when none is stored, the
 * second item of a pair held in a Ref, or whether a product number option is present. A null Ref
 * element gives "activechild result=null".
 */
package app.ticket

import kotlin.jvm.internal.Ref
import ticketing.ChildProduct
import ticketing.ProductNumberProductOption

class TaggedSupplier(
    private val tag: Int,
    private val value: Any?,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (tag) {
            0 -> return (value as CheckInController.Listener?).toString()
            1 -> {
                val result = (value as Ref.ObjectRef<*>).element as Pair<*, ChildProduct?>?
                return "activechild result=" + result?.second?.toString()
            }
            else -> return "productnumber option !=null ->" + ((value as ProductNumberProductOption?) != null)
        }
    }
}
