package de.rendavia.mobility.ticket.common

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer

/**
 * Special de-serializer for the "MobileShop Compat Layer" (MCL) messages.
 *
 * MCL messages may come in a wrapper structure that holds the actual ticket content in a
 * property called "content". This serializer is needed to skip this wrapper
 * structure when present.
 */
object MobileShopCompatLayerSerializer : JsonTransformingSerializer<TicketDto>(
    TicketDto.serializer()
) {
    /**
     * Only the value of "content" is passed on, so any other properties beside it in the wrapper
     * are dropped before decoding as TicketDto.
     */
    override fun transformDeserialize(element: JsonElement): JsonElement {
        if (element is JsonObject) {
            // A "content" that is missing or JSON null means the object is not wrapped; decoding
            // falls through to the object itself.
            element["content"]?.also { content ->
                if (content !is JsonNull) return content
            }
        } else {
            // Arrays and primitives can never be a TicketDto, wrapped or not.
            throw SerializationException("element is not a json object")
        }

        return element
    }
}
