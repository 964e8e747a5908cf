/*
 * Groups static string helpers, a pass-through DoubleFunction and a factory for property
 * references. The two string helpers concatenate with StringBuilder, which writes a null argument
 * as the text "null" and a list as its toString.
 */
package customer.datafields

import kotlin.jvm.internal.CallableReference
import kotlin.jvm.internal.I_2
import kotlin.jvm.internal.t_2
import math.DoubleFunction

object TextUtils2 : DoubleFunction {
    @JvmStatic
    fun joinWithList(prefix: String, suffix: String?, list: MutableList<*>?): String {
        return StringBuilder(prefix).append(list).append(suffix).toString()
    }

    @JvmStatic
    fun appendAll(first: String, second: String?, third: String?): StringBuilder {
        return StringBuilder(first).append(second).append(third)
    }

    // Identity transform: returns its input unchanged.
    override fun apply(value: Double): Double {
        return value
    }

    @JvmStatic
    fun createPropertyReference(clazz: Class<*>, name: String, signature: String, flags: Int): t_2 {
        // Builds the reference with no bound receiver, then passes it to I_2.f before returning
        // it.
        val reference = t_2(CallableReference.NO_RECEIVER, clazz, name, signature, flags)
        I_2.f(reference)
        return reference
    }

}
