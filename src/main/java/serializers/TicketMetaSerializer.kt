package serializers

import sc.KSerializer
import ticket.dto.TicketMeta
import uc.SerialDescriptor
import uc.buildClassSerialDescriptor
import vc.Decoder
import vc.Encoder
import xc.JsonDecoder
import xc.JsonEncoder
import xc.jsonPrimitive

internal object TicketMetaSerializer : KSerializer<TicketMeta> {

    override val descriptor: SerialDescriptor
        get() = buildClassSerialDescriptor("de.rendavia.mobileservice.ticket.dto.TicketMetaDto")

    override fun serialize(encoder: Encoder, value: TicketMeta) {
        encoder as JsonEncoder
        // The object is stored as a JSON-encoded string nested inside the outer JSON, not as a
        // nested object.
        encoder.encodeString(encoder.json.encodeToString(TicketMeta.serializer(), value))
    }

    override fun deserialize(decoder: Decoder): TicketMeta {
        // Expects a string primitive holding JSON text, mirroring serialize.
        val raw = (decoder as JsonDecoder).decodeJsonElement().jsonPrimitive.content
        return decoder.json.decodeFromString(TicketMeta.serializer(), raw)
    }

}
