/*
 * Chooses which concrete ticket-action DTO to decode by reading the "action" field of each JSON
 * object before deserializing it. Six action strings are recognized, three for each of the two
 * subtypes, and every other value is rejected.
 */
package serializers

import ticket.dto.TicketActionDto
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * A missing "action" key gives null, and both null and any unlisted string reach the else branch,
 * which throws SerializationException with the value in the message. An element that is not an
 * object, or an "action" holding an object or array, fails earlier in jsonObject or jsonPrimitive
 * with IllegalArgumentException.
 */
object ContextualDtoSerializer : JsonContentPolymorphicSerializer<TicketActionDto>(TicketActionDto::class) {

    /**
     * Picks the concrete serializer from the "action" string: EXTERNAL actions decode to the
     * external DTO, RENTERO actions to the internal one.
     */
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<TicketActionDto> =
        when (val type = element.jsonObject["action"]?.jsonPrimitive?.content) {
            "PRODUCT_EXTERNAL_REBUY", "PRODUCT_EXTERNAL_CREATE_FAVORITE", "PRODUCT_EXTERNAL_PERSONAL_TOPSELLER" ->
                TicketActionDto.TicketActionExternalDto.serializer()
            "PRODUCT_RENTERO_REBUY", "PRODUCT_RENTERO_CREATE_FAVORITE", "PRODUCT_RENTERO_PERSONAL_TOPSELLER" ->
                TicketActionDto.TicketActionInternalDto.serializer()
            else -> throw SerializationException("Unknown ticket action action= $type")
        }
}
