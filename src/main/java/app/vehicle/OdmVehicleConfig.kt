/*
 * Beacon settings per vehicle; the provider ranges for each uuid.
 */
package app.vehicle

data class OdmVehicleConfig(
    val uuid: String,
    val oneMajorPerVehicle: Boolean = true,
    val properties: Map<String, String> = emptyMap(),
)
