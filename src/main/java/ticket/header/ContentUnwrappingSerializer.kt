/*
 * Prepares ticket JSON for TicketDto decoding. When the root object has a non-null "content"
 * field, that field is decoded as the ticket; otherwise the root itself is. Input that is not a
 * JSON object throws SerializationException.
 */
package ticket.header

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer

class ContentUnwrappingSerializer(serializer: KSerializer<TicketDto>) : JsonTransformingSerializer<TicketDto>(serializer) {
    override fun transformDeserialize(element: JsonElement): JsonElement {
        val jsonObject = element as? JsonObject ?: throw SerializationException("element is not a json object")
        val content = jsonObject["content"]
        return if (content is JsonNull || content == null) {
            element
        } else {
            content
        }
    }

    companion object {
        @JvmField
        val DEFAULT = ContentUnwrappingSerializer(TicketDto.serializer())
    }
}
