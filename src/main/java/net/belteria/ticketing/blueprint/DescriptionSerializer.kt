/*
 * Decodes a description given either as a JSON object or as one plain value into a string map, and
 * always encodes back as a JSON object. Both directions cast to the JSON encoder or decoder, so
 * only JSON formats can use it.
 */
package net.belteria.ticketing.blueprint

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import net.belteria.ticketing.extension.toStringMap

object DescriptionSerializer: KSerializer<Map<String, String>> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("Map<String, String>")

    /**
     * Holds the text when a description arrives as a single plain value instead of an object.
     */
    const val DEFAULT_KEY = "DEFAULT_KEY"

    override fun serialize(encoder: Encoder, value: Map<String, String>) {
        val jsonEncoder = encoder as JsonEncoder
        val jsonMap = value.mapValues { JsonPrimitive(it.value) }
        jsonEncoder.encodeJsonElement(JsonObject(jsonMap))
    }

    override fun deserialize(decoder: Decoder): Map<String, String> {
        val jsonDecoder = decoder as JsonDecoder
        val jsonElement = jsonDecoder.decodeJsonElement()
        // Example: "Hello" decodes to DEFAULT_KEY mapped to Hello; JSON null is also a primitive
        // and gives the content null.
        if (jsonElement is JsonObject) {
            return jsonElement.toStringMap()
        } else if (jsonElement is JsonPrimitive) {
            // A plain value is stored under the default key
            return mapOf(DEFAULT_KEY to jsonElement.content)
        } else {
            // Arrays land here and decode to an empty map rather than failing.
            return mapOf()
        }
    }
}
