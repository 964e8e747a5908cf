package ticket.ui

import de.rendavia.mobility.ticket.ui.common.TicketActivity
import packet.PacketBuilder

/**
 * Deferred action selected by [kind]: creates the ticket view model, wraps bytes
 * into a packet, or builds a log message from [value].
 */
class ActionThunk
@JvmOverloads
constructor(
    val kind: Int,
    val value: Any?
) : () -> Any? {

    constructor(bytes: ByteArray) : this(1, bytes)

    override fun invoke(): Any? {
        // Kinds 0 and 1 cast value without checking, so a value of the wrong type throws
        // ClassCastException here.
        when (this.kind) {
            0 -> {
                val activity = this.value as TicketActivity
                return activity.viewModelFactory.create(activity, activity.intent.extras)
            }

            1 -> {
                val bytes = value as ByteArray
                val packet = PacketBuilder()
                // Writes the length before the bytes, so a reader can tell where the payload ends.
                packet.write(bytes.size, bytes)
                return packet
            }

            2 -> {
                return "Entitlement response : ${value}".toString()
            }

            else -> {
                return "Creating file failed! ${value}".toString()
            }
        }
    }
}
