/*
 * Holds a text model and its parser. The text is required, color and size may be null, and a Long
 * color is narrowed to Int with toInt.
 */
package eos.navigation

data class EosHomeItemTextData(
    val text: String,
    val textColor: Int?,
    val fontSize: Double?,
) {
    object Parser {
        fun parse(map: Map<String, Any?>): EosHomeItemTextData =
            EosHomeItemTextData(
                text = map["text"] as String,
                textColor = (map["textColor"] as Long?)?.toInt(),
                fontSize = map["fontSize"] as Double?,
            )
    }
}
