/*
 * Parses text and its optional style from a map; textColor arrives as a Long and is narrowed to
 * Int, and fontSize must already be a Double.
 */
package net.belteria.eos_common_plugin.data

data class EosHomeItemTextData(
    val text: String,
    val textColor: Int?,
    val fontSize: Double?,
) {
    companion object {
        fun fromMap(map: Map<String, Any?>): EosHomeItemTextData {
            val text = map["text"] as String
            val textColor = (map["textColor"] as Long?)?.toInt()
            val fontSize = map["fontSize"] as Double?
            return EosHomeItemTextData(text, textColor, fontSize)
        }
    }
}
