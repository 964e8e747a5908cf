/*
 * Reads and writes ticket data as a JSON object with Key, Name and Tariff strings. Decoding
 * inspects the raw JSON tree, so non-objects or missing fields give null; encoding writes the
 * three fields or a JSON null.
 */
package app.ticketing.personalization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

object TicketDataSerializer : KSerializer<AnnotationTicketData?> {
    /**
     * The getter builds a fresh descriptor on each access; element indices 0 to 2 match the
     * encodeStringElement calls in serialize.
     */
    override val descriptor: SerialDescriptor
        get() {
            return buildClassSerialDescriptor("TicketEntitlement.Annotation.TicketData") {
                element<String>("Key")
                element<String>("Name")
                element<String>("Tariff")
            }
        }

    // Yields null unless the element is an object carrying all three fields.
    override fun deserialize(decoder: Decoder): AnnotationTicketData? {
        // The cast throws for any decoder that is not a JsonDecoder, so this serializer only
        // decodes from Json.
        val json = (decoder as JsonDecoder).decodeJsonElement()

        return if (json !is JsonObject) null else {
            // jsonPrimitive throws if the field is an object or array; contentOrNull turns a JSON
            // null into null, while a number such as 5 becomes "5".
            val key = json["Key"]?.jsonPrimitive?.contentOrNull
            val name = json["Name"]?.jsonPrimitive?.contentOrNull
            val tariff = json["Tariff"]?.jsonPrimitive?.contentOrNull
            if (key == null || name == null || tariff == null) null else AnnotationTicketData(key, name, tariff)
        }
    }

    override fun serialize(encoder: Encoder, value: AnnotationTicketData?) {
        if (value == null) encoder.encodeNull() else {
            encoder.encodeStructure(descriptor) {
                encodeStringElement(descriptor, 0, value.key)
                encodeStringElement(descriptor, 1, value.name)
                encodeStringElement(descriptor, 2, value.tariff)
            }
        }
    }
}
