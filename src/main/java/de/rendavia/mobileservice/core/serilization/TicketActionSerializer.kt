/*
 * Chooses which TicketActionDto subtype a JSON object decodes into by reading its "action" string
 * before any decoding happens. The library's content-based polymorphic serializer first parses the
 * element into a tree. It then calls selectDeserializer and decodes that same element with the
 * serializer it returns. Rebuy, create-favorite and personal-topseller actions for EXTERNAL
 * products become TicketActionExternalDto, and the matching RENTERO actions become
 * TicketActionInternalDto.
 */
package de.rendavia.mobileservice.core.serilization

import de.rendavia.mobileservice.ticket.dto.TicketActionDto
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object TicketActionSerializer :
    JsonContentPolymorphicSerializer<TicketActionDto>(TicketActionDto::class) {

    /**
     * Each constant must match the action string in the JSON exactly, including case.
     */
    private const val PRODUCT_EXTERNAL_REBUY = "PRODUCT_EXTERNAL_REBUY"

    private const val PRODUCT_EXTERNAL_CREATE_FAVORITE = "PRODUCT_EXTERNAL_CREATE_FAVORITE"

    private const val PRODUCT_EXTERNAL_PERSONAL_TOPSELLER =
        "PRODUCT_EXTERNAL_PERSONAL_TOPSELLER"

    private const val PRODUCT_RENTERO_REBUY = "PRODUCT_RENTERO_REBUY"

    private const val PRODUCT_RENTERO_CREATE_FAVORITE = "PRODUCT_RENTERO_CREATE_FAVORITE"

    private const val PRODUCT_RENTERO_PERSONAL_TOPSELLER =
        "PRODUCT_RENTERO_PERSONAL_TOPSELLER"

    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<TicketActionDto> {
        // A missing "action" key gives null, which falls to the else branch and throws a
        // SerializationException naming "null". A non-object element throws from jsonObject. For
        // example, {"action":"PRODUCT_RENTERO_REBUY"} selects the internal DTO, while
        // "product_rentero_rebuy" is rejected.
        val type = element.jsonObject["action"]?.jsonPrimitive?.content
        // All three EXTERNAL actions map to the external DTO and all three RENTERO actions to the
        // internal one, so adding an action needs a branch here too.
        return when (type) {
            PRODUCT_EXTERNAL_REBUY -> TicketActionDto.TicketActionExternalDto.serializer()
            PRODUCT_EXTERNAL_CREATE_FAVORITE -> TicketActionDto.TicketActionExternalDto.serializer()
            PRODUCT_EXTERNAL_PERSONAL_TOPSELLER -> TicketActionDto.TicketActionExternalDto.serializer()
            PRODUCT_RENTERO_REBUY -> TicketActionDto.TicketActionInternalDto.serializer()
            PRODUCT_RENTERO_CREATE_FAVORITE -> TicketActionDto.TicketActionInternalDto.serializer()
            PRODUCT_RENTERO_PERSONAL_TOPSELLER -> TicketActionDto.TicketActionInternalDto.serializer()
            else -> throw SerializationException("Unknown ticket action action= $type")
        }
    }
}
