/*
 * Handles ticket meta data carried as a JSON string that itself holds a JSON document. Decoding
 * takes the string's content and parses it a second time with TicketMetaDto.serializer(). Encoding
 * does the reverse: it renders the DTO to text and writes that text as one string value. Both
 * directions need the JSON format, because the inner Json instance is taken from the decoder or
 * encoder.
 */
package de.rendavia.mobileservice.core.serilization

import de.rendavia.mobileservice.ticket.dto.TicketMetaDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.jsonPrimitive

object TicketMetaSerializer : KSerializer<TicketMetaDto> {
    override val descriptor: SerialDescriptor
        get() = buildClassSerialDescriptor("de.rendavia.mobileservice.ticket.dto.TicketMetaDto") {}

    override fun deserialize(decoder: Decoder): TicketMetaDto {
        val jsonDecoder = decoder as JsonDecoder
        // An object or array at this position throws from jsonPrimitive. The string "{\"a\":1}"
        // yields the content {"a":1}, which is then parsed.
        val element = jsonDecoder.decodeJsonElement().jsonPrimitive
        val metaString = element.content
        val json = jsonDecoder.json
        return json.decodeFromString(TicketMetaDto.serializer(), metaString)
    }

    override fun serialize(encoder: Encoder, value: TicketMetaDto) {
        val json = (encoder as JsonEncoder).json
        val metaString = json.encodeToString(TicketMetaDto.serializer(), value)
        // The rendered text is written as a string, so its quotes get escaped in the output rather
        // than nesting an object.
        encoder.encodeString(metaString)
    }
}
