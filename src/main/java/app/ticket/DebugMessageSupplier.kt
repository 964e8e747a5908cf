/*
 * Lazily builds a debug log message: the selector picks a case, args is cast to the type that case
 * expects, and any unknown selector treats args as a reference holding a nullable pair.
 */
package app.ticket

import fragments.FragmentManagerHolder
import kotlin.jvm.internal.Ref
import de.ProductMapper
import ticketing.ChildProduct

// [selector] chooses which message is built from [args]
internal class DebugMessageSupplier(val selector: Int, val args: Any?) : () -> Any? {
    override fun invoke(): Any? {
        return when (selector) {
            0 -> "isCheckInAllowedAtStop(${args as Stop})"
            1 -> (args as FragmentManagerHolder).debugMessage()
            2 -> "GenerateOrder Product: ${args as ProductMapper}"
            // Reports only whether the child product is non-null, not its contents.
            3 -> "tempactivechild !=null ->${args as ChildProduct?  != null}"
            else -> {
                // The reference is read at invoke time, so the message shows its value then, not
                // when the supplier was built.
                val result = (args as Ref.ObjectRef<*>).element as Pair<*, *>?
                "activechild result=${(result?.second as ChildProduct?)?.toString()}"
            }
        }
    }
}
