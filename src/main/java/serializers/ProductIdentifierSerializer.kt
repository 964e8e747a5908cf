/*
 * Writes a product identifier as a structure with three string fields and reads it back from a
 * JSON object by key, requiring all three. Encoding uses the generic structure API. Decoding casts
 * to JsonDecoder, so it works only with JSON.
 */
package serializers

import product.dto.ProductIdentifierDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object ProductIdentifierSerializer : KSerializer<ProductIdentifierDto> {

    /**
     * Serialize writes type, id and service at indices 0, 1 and 2, which must stay in the order
     * declared here.
     */
    private val DESCRIPTOR: SerialDescriptor =
        buildClassSerialDescriptor("de.rendavia.mobileservice.payment.dto.ProductIdentifierDto") {
            element("type", String.serializer().descriptor)
            element("id", String.serializer().descriptor)
            element("service", String.serializer().descriptor)
        }

    override val descriptor: SerialDescriptor
        get() = DESCRIPTOR

    override fun serialize(encoder: Encoder, value: ProductIdentifierDto) {
        encoder.beginStructure(DESCRIPTOR).apply {
            encodeStringElement(DESCRIPTOR,0, value.type)
            encodeStringElement(DESCRIPTOR,1, value.id)
            encodeStringElement(DESCRIPTOR,2, value.service)
            endStructure(DESCRIPTOR)
        }
    }

    override fun deserialize(decoder: Decoder): ProductIdentifierDto {
        val element = (decoder as JsonDecoder).decodeJsonElement().jsonObject
        // content yields text for any primitive, so "id": 42 reads as "42", and a JSON null reads
        // as the text "null" rather than failing.
        val type = element["type"]?.jsonPrimitive?.content
        val id = element["id"]?.jsonPrimitive?.content
        val service = element["service"]?.jsonPrimitive?.content
        // These bare !! expressions throw NullPointerException when a key is absent, checking
        // type, then service, then id. They also let the compiler smart-cast all three to non-null
        // for the constructor call.
        type!!
        service!!
        id!!
        return ProductIdentifierDto(
            type = type,
            id = id,
            service = service
        )
    }

}
