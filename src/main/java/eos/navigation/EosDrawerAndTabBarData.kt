/*
 * Turns a nested string-keyed map into the tab bar and drawer models, and each stays null when its
 * top-level key is missing or null. Tab entries and sidebar items both go through
 * EosHomeItemData.Parser, so they need the same keys.
 */
package eos.navigation

data class EosDrawerAndTabBarData(
    val eosTabBarData: EosTabbarData?,
    val eosDrawerData: EosDrawerData?,
) {
    object Parser {
        fun parse(map: Map<String, Any?>): EosDrawerAndTabBarData {
            // The casts are unchecked. Only a missing or null key gives null. A value of the wrong
            // type throws ClassCastException, here or when it is first used.
            val tabBarData = (map["eosTabbarData"] as Map<String, Any?>?)?.let {
                EosTabbarData(
                    entries = (it["bottomNavigationDataList"] as List<Map<String, Any?>>?)
                        ?.map(EosHomeItemData.Parser::parse)
                        ?.let { ArrayList(it) },
                    backgroundColor = it["backgroundBottomNavigationBar"] as Long?,
                    selectedEntry = it["currentTabBar"] as String?
                )
            }

            val drawerData = (map["eosDrawerData"] as Map<String, Any?>?)?.let {
                // In each category, key and listHomeItems are required, and a missing one throws
                // on the non-null cast. backgroundColor must arrive as an Int here, while the
                // other colors are read as Long.
                val sidebarCategories = (it["sideBarDataList"] as List<Map<String, Any?>>?)
                    ?.map { category ->
                        EosSidebarCategory(
                            key = category["key"] as String,
                            title = category["title"] as String?,
                            listHomeItems = (category["listHomeItems"] as List<*>)
                                .map { item -> EosHomeItemData.Parser.parse(item as Map<String, Any?>) }
                                .toList(),
                            backgroundColor = category["backgroundColor"] as Int?,
                        )
                    }
                    ?.let { ArrayList(it) }

                // Parsed inline with the same rules as EosHomeItemTextData.Parser. The Long color
                // is narrowed by toInt, which keeps the low 32 bits, so 4278190080 (0xFF000000)
                // becomes -16777216.
                val titleSideBar = (it["titleSideBar"] as Map<String, Any?>?)?.let { title ->
                    EosHomeItemTextData(
                        text = title["text"] as String,
                        textColor = (title["textColor"] as Long?)?.toInt(),
                        fontSize = title["fontSize"] as Double?,
                    )
                }

                EosDrawerData(
                    sideBarDataList = sidebarCategories,
                    titleSideBar = titleSideBar,
                    backgroundSidebarColor = it["backgroundSidebarColor"] as Long?,
                    footerIconName = it["footerIconName"] as String?,
                )
            }

            return EosDrawerAndTabBarData(
                eosTabBarData = tabBarData,
                eosDrawerData = drawerData,
            )
        }
    }
}
