/*
 * Provider input: vehicle configs to range for, and areas matched against location.
 */
package app.vehicle

data class OdmVehicleInfoProviderConfiguration(
    val vehicleConfigs: ArrayList<OdmVehicleConfig>, val areas: List<VehicleFilter>
)
