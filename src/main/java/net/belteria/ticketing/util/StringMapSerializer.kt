/*
 * Converts a flat JSON object to and from a map of strings for kotlinx.serialization, and works
 * only with the JSON format.
 */
package net.belteria.ticketing.util

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

internal object StringMapSerializer : KSerializer<Map<String, String>> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("Properties")

    override fun deserialize(decoder: Decoder): Map<String, String> {
        // The cast fails with a non-JSON decoder, and jsonObject throws when the element is not an
        // object.
        val jsonObject = (decoder as JsonDecoder).decodeJsonElement().jsonObject
        val map = mutableMapOf<String, String>()
        jsonObject.entries.forEach { (key, jsonElement) ->
            if (jsonElement is JsonPrimitive) {
                // Nested objects and arrays are skipped; a primitive keeps its text, so 5 becomes
                // "5" and JSON null becomes "null".
                map[key] = jsonElement.content
            }
        }
        return map
    }

    /**
     * Every value is written as a JSON string, so a number read in earlier comes back quoted.
     */
    override fun serialize(encoder: Encoder, value: Map<String, String>) {
        (encoder as JsonEncoder).encodeJsonElement(
            JsonObject(value.mapValues { JsonPrimitive(it.value) })
        )
    }
}
