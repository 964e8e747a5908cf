/*
 * Holds the tab bar model, and selectedEntry holds the string from the map's currentTabBar key.
 */
package eos.navigation

data class EosTabbarData(
    val entries: ArrayList<EosHomeItemData>?,
    val backgroundColor: Long?,
    val selectedEntry: String?,
)
