/*
 * Holds the drawer settings, and each field is null when its map key is absent.
 */
package eos.navigation

data class EosDrawerData(
    val sideBarDataList: ArrayList<EosSidebarCategory>?,
    val titleSideBar: EosHomeItemTextData?,
    val backgroundSidebarColor: Long?,
    val footerIconName: String?,
)
