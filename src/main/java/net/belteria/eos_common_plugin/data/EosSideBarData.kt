/*
 * Carries a side bar's key, optional title, home items and optional background colour, and
 * converts it to and from untyped maps. toJson first builds the same map as toMap, then
 * toJsonElement walks it recursively into kotlinx.serialization elements and encodes them as one
 * JSON string.
 */
package net.belteria.eos_common_plugin.data

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

data class EosSideBarData(
    val key: String,
    val title: String?,
    val listHomeItems: List<EosHomeItemData>,
    val backgroundColor: Int?
) {
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "key" to key,
            "title" to title,
            "backgroundColor" to backgroundColor,
            "listHomeItems" to listHomeItems.map(EosHomeItemData::toMap).toList()
        )
    }

    companion object {
        /**
         * key and listHomeItems must be present or their casts throw, while title and
         * backgroundColor may be absent. Any Number is accepted for the colour and narrowed with
         * toInt, so a Long 4278190080 becomes -16777216.
         */
        fun fromMap(map: Map<String, Any>): EosSideBarData {
            return EosSideBarData(
                key = map["key"] as String,
                title = map["title"] as String?,
                listHomeItems = (map["listHomeItems"] as List<*>).map {
                    EosHomeItemData.fromMap(it as Map<String, Any?>)
                }.toList(),
                backgroundColor = (map["backgroundColor"] as Number?)?.toInt(),
            )
        }
    }

    fun toJson(): String {
        return Json.encodeToString(toJsonElement(toMap()))
    }

    /**
     * Nested maps become objects with their keys stringified, lists become arrays, and
     * EosHomeItemTextData is flattened to text, textColor and fontSize. Any other type throws
     * IllegalArgumentException.
     */
    private fun toJsonElement(value: Any?): JsonElement = when (value) {
        null -> JsonNull
        is JsonElement -> value
        is String -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        is Map<*, *> -> JsonObject(value.entries.associate { it.key.toString() to toJsonElement(it.value) })
        is List<*> -> JsonArray(value.map { toJsonElement(it) })
        is EosHomeItemTextData -> toJsonElement(mapOf("text" to value.text, "textColor" to value.textColor, "fontSize" to value.fontSize))
        else -> throw IllegalArgumentException("Unsupported value type: ${value::class}")
    }
}
