/*
 * Turns a JSON "zones" value into a list of string lists. Each entry may be either a nested array
 * or a single primitive. Serialization always writes plain nested string arrays. Deserialization
 * reads the raw JSON tree instead of a fixed shape, so mixed input such as [["A","B"],"C",null]
 * becomes [["A","B"],["C"]].
 */
package net.belteria.efa.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

import net.belteria.common.logger.Logging

internal object ZonesSerializer : KSerializer<List<List<String>>> {
    override val descriptor = buildClassSerialDescriptor("zones")

    override fun serialize(encoder: Encoder, value: List<List<String>>) {
        ListSerializer(ListSerializer(String.serializer())).serialize(encoder, value)
    }

    override fun deserialize(decoder: Decoder): List<List<String>> {
        // The decoder must be a JsonDecoder; any other format fails the cast. A root that is not
        // an array yields an empty list rather than an error.
        val jsonArray = (decoder as JsonDecoder)
            .decodeJsonElement() as? JsonArray ?: return emptyList()
        if (jsonArray.isEmpty()) {
            return emptyList()
        }
        val result = mutableListOf<List<String>>()
        jsonArray.forEach { element ->
            when (element) {
                is JsonArray -> {
                    // Inner elements must be primitives. A JSON null inside an inner array comes
                    // out as the string "null".
                    result.add(element.jsonArray.map { it.jsonPrimitive.content })
                }
                is JsonPrimitive -> {
                    // contentOrNull is null for JSON null, so a top-level null entry is dropped
                    // rather than added.
                    element.contentOrNull?.let { result.add(listOf(it)) }
                }
                else -> Logging.logger("Zone.kt").error { "Unsupported zone format" }
            }
        }
        return result
    }
}
