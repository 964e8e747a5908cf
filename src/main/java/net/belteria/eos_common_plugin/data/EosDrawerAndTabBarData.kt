/*
 * Builds the combined drawer and tab bar holder from a nested map, passing each nested map to its
 * own fromMap; an absent key leaves that half null.
 */
package net.belteria.eos_common_plugin.data

data class EosDrawerAndTabBarData(
    val eosTabBarData: EosTabbarData?,
    val eosDrawerData: EosDrawerData?,
) {
    companion object {
        fun fromMap(map: Map<String, Any>): EosDrawerAndTabBarData {
            val tabbarData = map["eosTabbarData"]?.let { EosTabbarData.fromMap(it as Map<String, Any>) }
            val drawerData = map["eosDrawerData"]?.let { EosDrawerData.fromMap(it as Map<String, Any>) }
            return EosDrawerAndTabBarData(tabbarData, drawerData)
        }
    }
}
