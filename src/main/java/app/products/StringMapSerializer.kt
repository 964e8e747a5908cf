/*
 * Decodes a JSON field that holds either an object or one plain value into a Map<String, String>,
 * and always encodes the map back as a JSON object of string values. Both directions cast to the
 * JSON decoder or encoder, so it works only with the Json format.
 */
package app.products

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import mapping.JsonMaps

object StringMapSerializer : KSerializer<Map<String, String>> {
	override val descriptor: SerialDescriptor = buildClassSerialDescriptor("Map<String, String>")

	override fun deserialize(decoder: Decoder): Map<String, String> {
		val jsonObject = ( decoder as JsonDecoder ).decodeJsonElement()
		// Anything else, such as an array, decodes to an empty map. A number 5 becomes the single
		// entry DEFAULT_KEY to "5".
		return when(jsonObject){
			is JsonObject -> JsonMaps.toStringMap(jsonObject)
			// a plain value is stored under a single default key
			is JsonPrimitive -> mapOf("DEFAULT_KEY" to jsonObject.content)
			else -> emptyMap()
		}
	}

	/**
	 * Every value is written as a JSON string, so a field that was read from a plain value is
	 * written back as a one-entry object.
	 */
	override fun serialize(encoder: Encoder, value: Map<String, String>) {
		(encoder as JsonEncoder).encodeJsonElement(JsonObject(value.mapValues { JsonPrimitive(it.value) }))
	}
}
