/*
 * Converts a map into drawer settings, turning each sidebar entry and the title into objects
 * through their own fromMap calls.
 */
package net.belteria.eos_common_plugin.data

data class EosDrawerData(
    val sideBarDataList: List<EosSideBarData>?,
    val titleSideBar: EosHomeItemTextData?,
    val backgroundSidebarColor: Long?,
    val footerIconName: String?,
) {
    companion object {
        fun fromMap(map: Map<String, Any>): EosDrawerData {
            val sideBarDataList = (map["sideBarDataList"] as List<Map<String, Any>>?)?.map { EosSideBarData.fromMap(it) }
            val titleSideBar = (map["titleSideBar"] as Map<String, Any>?)?.let { EosHomeItemTextData.fromMap(it) }
            // The color must arrive as a Long: an Int value here throws ClassCastException, while
            // a missing key gives null.
            val backgroundSidebarColor = map["backgroundSidebarColor"] as Long?
            val footerIconName = map["footerIconName"] as String?
            return EosDrawerData(sideBarDataList, titleSideBar, backgroundSidebarColor, footerIconName)
        }
    }
}
