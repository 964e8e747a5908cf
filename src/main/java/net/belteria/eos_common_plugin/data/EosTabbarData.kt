/*
 * Builds tab bar settings from an untyped map: entries come from bottomNavigationDataList, the
 * colour from backgroundBottomNavigationBar and the selected tab from currentTabBar. Each absent
 * key leaves its field null.
 */
package net.belteria.eos_common_plugin.data

data class EosTabbarData(
    val entries: List<EosHomeItemData>?,
    val backgroundColor: Long?,
    val selectedEntry: String?,
) {

    companion object {
        fun fromMap(map: Map<String, Any?>): EosTabbarData {
            return EosTabbarData(
                entries = (map["bottomNavigationDataList"] as List<Map<String, Any?>>?)?.map(
                    EosHomeItemData::fromMap
                ),
                backgroundColor = map["backgroundBottomNavigationBar"] as Long?,
                selectedEntry = map["currentTabBar"] as String?
            )
        }
    }
}
