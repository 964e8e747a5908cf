/*
 * Builds a debug message only when invoke is called, so a disabled log never formats it. The type
 * code picks the message, and the payload is cast to the type that case expects. A payload of the
 * wrong type throws at invoke, not when the object is built.
 */
package app.ticket

import app.bytes.ByteFormat
import app.image.ImageCodec
import app.manifest.ReceiptFragment
import app.packet.PacketReader
import app.task.StopProvider
import app.text.Strings
import kotlin.jvm.internal.Ref
import ticketing.shop.CreateCiBoOrderPayload
import ticketing.storage.ActiveTicketStore

class LazyDebugMessage(private val type: Int, private val payload: Any) : Function0<Any> {
    override fun invoke(): Any {
        return when (type) {
            // the access token itself is not written to the log
            0 -> "LogIn with accessToken \"***\""
            1 -> (payload as StopProvider).collectStopIds()
            2 -> Strings.concat("Could not find line name. Bytes: ", ByteFormat.format((payload as PacketReader).bytes()))
            3 -> (payload as ImageCodec).describe()
            4 -> (payload as ReceiptFragment).viewModelFactoryProvider
            // The element of the Ref is read at invoke time, so the message shows the value it
            // holds then.
            5 -> "Ignoring CiBoBicycleVoucher because NumBikes is '" + ((payload as Ref.ObjectRef<*>).element as CreateCiBoOrderPayload).numBikes + "'"
            6 -> (payload as ActiveTicketStore).loadFailureMessage()
            else -> "setUpRelationIdProductOption ticketDetailResponsePair: " + (payload as Pair<*, *>)
        }
    }
}
