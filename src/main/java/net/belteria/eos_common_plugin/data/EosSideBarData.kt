package net.belteria.eos_common_plugin.data

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

data class EosSideBarData(
    val key: String,
    val title: String?,
    val listHomeItems: List<EosHomeItemData>,
    val backgroundColor: Int?
) {
    /**
     * Map keys here must match the keys fromMap reads, so a round trip through toMap and fromMap
     * gives back an equal value.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "key" to key,
            "title" to title,
            "backgroundColor" to backgroundColor,
            "listHomeItems" to listHomeItems.map(EosHomeItemData::toMap).toList()
        )
    }

    companion object {
        fun fromMap(map: Map<String, Any>): EosSideBarData {
            return EosSideBarData(
                key = map["key"] as String,
                title = map["title"] as String?,
                listHomeItems = (map["listHomeItems"] as List<*>).map {
                    EosHomeItemData.fromMap(it as Map<String, Any?>)
                }.toList(),
                backgroundColor = map["backgroundColor"] as Int?,
            )
        }
    }

    /**
     * Serializes the map form, so the JSON keys are the same as those produced by toMap.
     */
    fun toJson(): String {
        return Json.encodeToString(toMap())
    }
}
