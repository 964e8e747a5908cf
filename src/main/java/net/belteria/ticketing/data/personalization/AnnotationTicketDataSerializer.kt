/*
 * Reads and writes an annotation's ticket data as a JSON object with the string fields Key, Name
 * and Tariff, and maps the whole value to null whenever it can't be built. Decoding goes through
 * the JSON element tree, so it needs a JSON decoder. Encoding writes the three fields in
 * descriptor order, or a JSON null for a null value.
 */
package net.belteria.ticketing.data.personalization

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

/**
 * TicketData of an annotation: an object with Key, Name and Tariff; anything else (or a missing
 * field) reads as null. JSON only.
 */
internal object AnnotationTicketDataSerializer : KSerializer<AnnotationTicketData?> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("Annotation.TicketData") {
        element<String>("Key")
        element<String>("Name")
        element<String>("Tariff")
    }

    override fun deserialize(decoder: Decoder): AnnotationTicketData? {
        // A non-JSON decoder fails the cast, while a JSON element that isn't an object, such as a
        // string or array, gives null.
        val json = (decoder as JsonDecoder).decodeJsonElement() as? JsonObject ?: return null
        val key = json["Key"]?.jsonPrimitive?.contentOrNull
        val name = json["Name"]?.jsonPrimitive?.contentOrNull
        val tariff = json["Tariff"]?.jsonPrimitive?.contentOrNull
        // All three fields are required: {"Key":"a","Name":"b"} has no Tariff and yields null, and
        // so does a field that is JSON null, because contentOrNull returns null for it.
        return if (key == null || name == null || tariff == null) null else AnnotationTicketData(key, name, tariff)
    }

    override fun serialize(encoder: Encoder, value: AnnotationTicketData?) {
        // The indices 0, 1 and 2 must match the element order of descriptor, or fields are written
        // under the wrong names.
        if (value == null) encoder.encodeNull() else encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.key)
            encodeStringElement(descriptor, 1, value.name)
            encodeStringElement(descriptor, 2, value.tariff)
        }
    }
}
