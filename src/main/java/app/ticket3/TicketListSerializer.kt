/*
 * Hands list encoding straight to ListSerializer over CommonOption and reuses that serializer's
 * descriptor, so formats see an ordinary list. Only the reading side adds a step after the list is
 * decoded.
 */
package app.ticket3

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import ticketing.shop.CommonOption

object TicketListSerializer : KSerializer<List<CommonOption>> {
    override val descriptor: SerialDescriptor = ListSerializer(CommonOption.serializer()).descriptor

    override fun serialize(encoder: Encoder, value: List<CommonOption>) {
        // A new ListSerializer is built on each call, and the output matches what
        // ListSerializer(CommonOption.serializer()) writes directly.
        ListSerializer(CommonOption.serializer()).serialize(encoder, value)
    }

    override fun deserialize(decoder: Decoder): List<CommonOption> {
        // Rebuilds every decoded element as a new CommonOption.
        return ListSerializer(CommonOption.serializer()).deserialize(decoder).map {
            CommonOption(it.key, it.value)
        }
    }
}
