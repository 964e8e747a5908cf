/*
 * Holds the item model used by tab bar entries and sidebar categories, together with its map
 * parser.
 */
package eos.navigation

data class EosHomeItemData(
    val key: String,
    val textColor: Int?,
    val selectedTextColor: Int?,
    val iconName: String,
    val title: EosHomeItemTextData,
    val subTitle: EosHomeItemTextData?,
) {
    object Parser {
        /**
         * A missing or mistyped key, iconName or title makes the cast throw. The subtitle is read
         * from the lowercase key "subtitle", and colors arrive as Long and are narrowed to Int.
         */
        fun parse(map: Map<String, Any?>): EosHomeItemData = EosHomeItemData(
            key = map["key"] as String,
            iconName = map["iconName"] as String,
            title = EosHomeItemTextData.Parser.parse(map["title"] as Map<String, Any?>),
            subTitle = (map["subtitle"] as Map<String, Any?>?)?.let(EosHomeItemTextData.Parser::parse),
            textColor = (map["textColor"] as Long?)?.toInt(),
            selectedTextColor = (map["selectedTextColor"] as Long?)?.toInt(),
        )
    }
}
