/*
 * Handles a ticket id that arrives either as a bare JSON string or as a structured value, mapping
 * them to the Plain and Complex variants. Encoding mirrors this: Plain writes only its string, and
 * Complex delegates to its generated serializer.
 */
package serializers

import kotlinx.serialization.KSerializer
import ticket.dto.TicketIdDto
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonPrimitive

internal object TicketIdSerializer : KSerializer<TicketIdDto> {

    override val descriptor: SerialDescriptor
        get() = buildClassSerialDescriptor("de.rendavia.mobileservice.ticket.dto.TicketIdDto")

    override fun serialize(encoder: Encoder, value: TicketIdDto) {
        when (value) {
            is TicketIdDto.Plain -> encoder.encodeString(value.ticketId)
            is TicketIdDto.Complex -> encoder.encodeSerializableValue(TicketIdDto.Complex.serializer(), value)
        }
    }

    override fun deserialize(decoder: Decoder): TicketIdDto {
        val jsonContent = (decoder as JsonDecoder).decodeJsonElement()

        // jsonPrimitive throws IllegalArgumentException for objects and arrays; that is caught and
        // treated as not-a-string. Numbers and booleans are primitives but not strings, so 123
        // also takes the Complex branch.
        val isString = try {
            jsonContent.jsonPrimitive.isString
        } catch (e: IllegalArgumentException) {
            false
        }
        return if (isString) {
            TicketIdDto.Plain(
                ticketId = jsonContent.jsonPrimitive.content
            )
        } else {
            // Everything that is not a JSON string, including numbers and JSON null, goes to the
            // Complex serializer, which decides whether it is acceptable.
            decoder.json.decodeFromJsonElement(TicketIdDto.Complex.serializer(), jsonContent)
        }
    }

}
