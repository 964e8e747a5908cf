/*
 * Replies to one MethodChannel call with a JSON string: the attribute list when present, else the
 * error, else an empty string. Every branch uses success, so errors reach the caller as ordinary
 * results, and an error is dropped when attributes are also given.
 */
package app.bridge

import app.ticket.Attribute
import app.ticket.Error
import io.flutter.plugin.common.MethodChannel
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class TicketListHandler(val callback: MethodChannel.Result) : Function2<List<Attribute>?, Error?, Unit> {
    override fun invoke(attributes: List<Attribute>?, error: Error?) {
        if (attributes != null) {
            callback.success(
                Json.encodeToString<List<Attribute>>(
                    value = attributes
                )
            )
        } else if (error != null) {
            callback.success(
                ticketJson.encodeToString<Error>(
                    serializer = Error.serializer(),
                    value = error
                )
            )
        } else {
            callback.success("")
        }
    }
}
