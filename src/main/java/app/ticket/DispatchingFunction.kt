/*
 * Runs one of four actions chosen by kind, casting the receiver and argument to that action's
 * types, so a mismatch throws ClassCastException.
 */
package app.ticket

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import storage.files.FileHandle

class DispatchingFunction(private val kind: Int, private val receiver: Any) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            0 -> (receiver as ControllerImpl).onTripPaused()
            1 -> {
                (p1 as FileHandle).appendLine(receiver.toString())
                Unit
            }
            2 -> {
                (p1 as GraphicsLayerScope).alpha = ((receiver as State<*>).value as Number).toFloat()
                Unit
            }
            else -> (receiver as ScopeOwner).configure(p1 as Scope)
        }
}
