/*
 * Handles a ticket id that arrives either as a bare JSON string or as a JSON object, and writes it
 * back in the same shape. A string becomes TicketIdDto.Plain. Anything else is decoded with
 * TicketIdDto.Complex.serializer() through the decoder's own Json instance, so that instance's
 * configuration applies. Both directions pick the branch from the value's shape, not from a type
 * tag.
 */
package de.rendavia.mobileservice.core.serilization

import de.rendavia.mobileservice.ticket.dto.TicketIdDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonPrimitive

object TicketIdSerializer : KSerializer<TicketIdDto> {
    /**
     * The getter builds a new, element-less descriptor on every access.
     */
    override val descriptor: SerialDescriptor
        get() = buildClassSerialDescriptor("de.rendavia.mobileservice.ticket.dto.TicketIdDto") {}

    override fun deserialize(decoder: Decoder): TicketIdDto {
        val jsonDecoder = decoder as JsonDecoder
        val element = jsonDecoder.decodeJsonElement()
        // For example, "T-17" becomes Plain("T-17"). A JSON number such as 17 is a primitive but
        // not a string, so it takes the Complex path.
        if (element.isPrimitiveString()) {
            return TicketIdDto.Plain(element.jsonPrimitive.content)
        }
        return jsonDecoder.json.decodeFromJsonElement(TicketIdDto.Complex.serializer(), element)
    }

    override fun serialize(encoder: Encoder, value: TicketIdDto) {
        if (value is TicketIdDto.Plain) {
            encoder.encodeString(value.ticketId)
        } else if (value is TicketIdDto.Complex) {
            encoder.encodeSerializableValue(TicketIdDto.Complex.serializer(), value)
        }
    }

    /**
     * jsonPrimitive throws IllegalArgumentException for objects and arrays. Catching it turns
     * those into false, which sends them to Complex decoding.
     */
    private fun JsonElement.isPrimitiveString(): Boolean =
        try {
            this.jsonPrimitive.isString
        } catch (e: IllegalArgumentException) {
            false
        }
}
