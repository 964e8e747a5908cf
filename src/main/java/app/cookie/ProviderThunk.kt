/*
 * Lazily returns one of six values chosen by kind from its single argument. Kinds 0 to 4 each cast
 * the argument to a different type and act on it. Any other kind returns a text label for a
 * CartProduct.
 */
package app.cookie

import android.content.Context
import android.content.Intent
import ticketing.CartProduct

class ProviderThunk(val kind: Int, val argument: Any?) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val builder = N2.c_2.a_2()
                builder.b(0.25, argument as Context)
                return builder.a()
            }
            1 -> {
                // A null Intent yields the string "null" instead of failing.
                return (argument as Intent?).toString()
            }
            2 -> {
                Mc.e_2.a(argument as Mc.e_2)
                // This kind always reports true once the call returns.
                return true
            }
            3 -> {
                val name = kotlin.jvm.internal.I_2.b((argument as Nc.l_2).javaClass).c()!!
                return Vc.l_2(name)
            }
            4 -> {
                return Q6.f_2.Q(argument as Q6.f_2)
            }
        }
        // A null product still gives a label, ending in "null".
        return "Product After Validation: " + (argument as CartProduct?)
    }
}
