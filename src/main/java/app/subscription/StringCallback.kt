package app.subscription

import app.device.ClockHolder
import de.rendavia.mticket.peer.ticket.TicketProductsMapper
import kotlinx.serialization.KSerializer

internal class StringCallback(
    @JvmField val type: Int,
    @JvmField val target: Any
) : (String) -> Any? {

    // Type 0 decodes the string with the target serializer, any other type maps it
    override fun invoke(p1: String): Any? {
        return when (type) {
            // The target must match the type: a serializer for 0, a mapper otherwise. A mismatch
            // throws ClassCastException on invoke.
            0 -> ClockHolder.clock.decodeFromString(target as KSerializer<Any?>, p1)
            else -> (target as TicketProductsMapper).invoke(p1)
        }
    }
}
