package mapping

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Conversions from JSON objects to plain maps.
 */
object JsonMaps {
    /**
     * Each primitive value becomes its content ("1" for 1, "x" for "x"); any other value keeps its
     * JSON text.
     */
    fun toStringMap(jsonObject: JsonObject): Map<String, String> =
        jsonObject.mapValues { (_, value) -> (value as? JsonPrimitive)?.content ?: value.toString() }
}
