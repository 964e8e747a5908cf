/*
 * Converts a ProductIdentifierDto to and from a flat JSON object with the string fields type, id
 * and service. Decoding reads the whole object as a raw JSON tree and looks up each field by key.
 * Encoding writes the three strings by index through a structure encoder, so those indices must
 * match the descriptor. Decoding only works with a JSON decoder.
 */
package de.rendavia.mobileservice.core.serilization

import de.rendavia.mobileservice.product.dto.ProductIdentifierDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object ProductIdentifierSerializer : KSerializer<ProductIdentifierDto> {
    /**
     * The element order here sets indices 0, 1 and 2, which serialize relies on when it writes
     * type, id and service.
     */
    override val descriptor = buildClassSerialDescriptor(
        "de.rendavia.mobileservice.payment.dto.ProductIdentifierDto",
    ) {
        element("type", String.serializer().descriptor)
        element("id", String.serializer().descriptor)
        element("service", String.serializer().descriptor)
    }

    override fun deserialize(decoder: Decoder): ProductIdentifierDto {
        // Designed for use with Json as the deserializer
        return (decoder as JsonDecoder).decodeJsonElement().jsonObject.run {
            // A missing key ends in the !! and throws. An object or array value throws from
            // jsonPrimitive. A number or boolean keeps its text, so "id": 42 gives id "42".
            ProductIdentifierDto(
                type = this["type"]?.jsonPrimitive?.content!!,
                id = this["id"]?.jsonPrimitive?.content!!,
                service = this["service"]?.jsonPrimitive?.content!!,
            )
        }
    }

    override fun serialize(encoder: Encoder, value: ProductIdentifierDto) {
        encoder.beginStructure(descriptor).run {
            // Each index must match the element's position in the descriptor. Swapping two calls
            // would write the values under the wrong keys.
            encodeStringElement(descriptor, 0, value.type)
            encodeStringElement(descriptor, 1, value.id)
            encodeStringElement(descriptor, 2, value.service)
            endStructure(descriptor)
        }
    }
}
