/*
 * Holds a sidebar group built by the drawer parser, where only key and listHomeItems are non-null.
 */
package eos.navigation

data class EosSidebarCategory(
    val key: String,
    val title: String?,
    val listHomeItems: List<EosHomeItemData>,
    val backgroundColor: Int?,
)
