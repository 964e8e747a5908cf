package app.subscription

import app.device.ClockHolder
import de.rendavia.mobility.ticket.ui.common.TicketActivity
import kotlinx.serialization.KSerializer

internal class ResultCallback(
    @JvmField val type: Int,
    @JvmField val target: Any
) : (Any?) -> Any? {

    // Type 0 decodes a string with the target serializer, any other type closes the target activity
    override fun invoke(p1: Any?): Any? {
        // Both casts are unchecked. A target or argument of the wrong kind throws
        // ClassCastException when invoked, not when constructed.
        return when (type) {
            0 -> ClockHolder.clock.decodeFromString(target as KSerializer<Any?>, p1 as String)
            else -> (target as TicketActivity).finish()
        }
    }
}
