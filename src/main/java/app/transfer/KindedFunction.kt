/*
 * Combines several unrelated one-argument functions into a single class and picks the body to run
 * by the kind fixed at construction. Each branch casts its argument to the type it expects, so
 * passing the wrong type for a kind throws ClassCastException.
 */
package app.transfer

import de.rendavia.mticket.model.ticket.Ticket2
import okhttp3.OkHttpClient
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.serializerOrNull
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass

public class KindedFunction(
        private val kind: Int,
) : (Any) -> Any? {
    // kind selects which of the combined function bodies runs
    public override fun invoke(p1: Any): Any? =
        when (kind) {
            // This branch only checks the argument's type and always returns Unit.
            0 -> {
                p1 as OkHttpClient
                Unit
            }
            1 -> (p1 as Ticket2).validityBeginMillis
            2 -> {
                p1 as JsonBuilder
                p1.i()
                p1.h()
                p1.c()
                p1.n(true)
                Unit
            }
            // The safe cast gives null instead of throwing when the element is of another type,
            // but the cast to CoroutineContext.Element must still succeed.
            3 -> (p1 as CoroutineContext.Element) as? dc.G_2
            else -> {
                p1 as KClass<*>
                // The library lookup runs first, and the fallback runs only when it yields null; a
                // class that neither path handles gives a null result.
                val serializer = p1.serializerOrNull()
                    ?: if (wc.x0_2.c(p1)) sc.f_2(p1) else null
                @Suppress("UNCHECKED_CAST")
                (serializer as KSerializer<Any>?)?.nullable
            }
        }
}
