/*
 * Stores a ticket meta object as JSON text nested inside a JSON string. Writing encodes the DTO to
 * text and emits that text as a string value. Reading takes a primitive's content and parses it as
 * the DTO.
 */
package serializers

import kotlinx.serialization.KSerializer
import ticket.dto.TicketMetaDto
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.jsonPrimitive

internal object TicketMetaSerializer : KSerializer<TicketMetaDto> {

    override val descriptor: SerialDescriptor
        get() = buildClassSerialDescriptor("de.rendavia.mobileservice.ticket.dto.TicketMetaDto")

    override fun serialize(encoder: Encoder, value: TicketMetaDto) {
        encoder as JsonEncoder
        // The value ends up double-encoded, so an object {"a":1} is emitted as the string
        // "{\"a\":1}".
        encoder.encodeString(encoder.json.encodeToString(TicketMetaDto.serializer(), value))
    }

    override fun deserialize(decoder: Decoder): TicketMetaDto {
        // The incoming value must be a primitive holding JSON text. A plain nested object fails in
        // jsonPrimitive with IllegalArgumentException.
        val raw = (decoder as JsonDecoder).decodeJsonElement().jsonPrimitive.content
        return decoder.json.decodeFromString(TicketMetaDto.serializer(), raw)
    }

}
