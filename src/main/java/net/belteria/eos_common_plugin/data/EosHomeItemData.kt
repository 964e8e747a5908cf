/*
 * Holds one home item with its title and optional subtitle, and moves it between map and JSON
 * forms. fromMap reads the same keys that toMap writes, including the lowercase "subtitle", and
 * toJson builds on toMap.
 */
package net.belteria.eos_common_plugin.data

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

data class EosHomeItemData(
    val key: String,
    val textColor: Int?,

    val selectedTextColor: Int?,

    val iconName: String,
    val title: EosHomeItemTextData,
    val subTitle: EosHomeItemTextData?
) {
    /**
     * Values stay typed objects, so title and subtitle remain EosHomeItemTextData instances rather
     * than the nested maps that fromMap expects.
     */
    fun toMap() =
        mapOf(
            "key" to key,
            "iconName" to iconName,
            "title" to title,
            "subtitle" to subTitle,
            "textColor" to textColor,
            "selectedTextColor" to selectedTextColor
        )

    /**
     * Serializes the map form as JSON elements, since a Map<String, Any?> has no serializer for
     * Any; title and subtitle become objects with their text, textColor and fontSize.
     */
    fun toJson() = Json.encodeToString(JsonObject(this.toMap().mapValues { (_, value) ->
        when (value) {
            is EosHomeItemTextData -> JsonObject(mapOf("text" to JsonPrimitive(value.text),
                "textColor" to JsonPrimitive(value.textColor), "fontSize" to JsonPrimitive(value.fontSize)))
            is String -> JsonPrimitive(value)
            else -> JsonPrimitive(value as Int?)
        }
    }))

    companion object {
        fun fromMap(map: Map<String, Any?>): EosHomeItemData {
            // key, iconName and title are required; a missing or null value fails the cast and
            // throws.
            val key = map["key"] as String
            val iconName = map["iconName"] as String
            val title = EosHomeItemTextData.fromMap(map["title"] as Map<String, Any?>)
            val subTitle = (map["subtitle"] as Map<String, Any>?)?.let { EosHomeItemTextData.fromMap(it) }
            // Colors are read as Long and narrowed with toInt, which keeps the low 32 bits:
            // 0xFF2196F3 (4280391411) becomes -14575885.
            val textColor = (map["textColor"] as Long?)?.toInt()
            val selectedTextColor = (map["selectedTextColor"] as Long?)?.toInt()

            return EosHomeItemData(key, textColor, selectedTextColor, iconName, title, subTitle)
        }
    }
}
