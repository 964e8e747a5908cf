/*
 * Holds areas, vehicle ids and the stop-id prefix; EMPTY has no areas or vehicles and keeps "od:".
 */
package app.odm

data class OdmConfiguration(
   val areas: List<OdmArea>,
   val vehicleUUIDs: List<String>,
   val globalIdPrefix: String = "od:"
) {
   companion object {
      val EMPTY = OdmConfiguration(
         areas = emptyList(),
         vehicleUUIDs = emptyList()
      )
   }
}
