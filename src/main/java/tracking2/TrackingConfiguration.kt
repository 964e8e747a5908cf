/*
 * Holds the provider feature list, an optional vehicle info provider configuration and a stop info
 * configuration. Equality, hashing and the string form all cover these three values.
 */
package tracking2

import app.task.StopInfoProviderConfig
import app.vehicle.OdmVehicleInfoProviderConfiguration

class TrackingConfiguration(
        val providers: List<Feature>,
        val odmVehicleInfoProviderConfiguration: OdmVehicleInfoProviderConfiguration? = null,
){
    /**
     * Not a constructor parameter, so each instance builds its own default; equality then rests on
     * StopInfoProviderConfig's own equals.
     */
    val stopInfoProviderConfiguration = StopInfoProviderConfig()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackingConfiguration) return false

        if (providers != other.providers) return false
        if (stopInfoProviderConfiguration != other.stopInfoProviderConfiguration) return false
        if (odmVehicleInfoProviderConfiguration != other.odmVehicleInfoProviderConfiguration) return false

        return true
    }

    /**
     * Uses the same fields as equals; a null optional configuration contributes 0.
     */
    override fun hashCode(): Int {
        var result = providers.hashCode()
        result = 31 * result + stopInfoProviderConfiguration.hashCode()
        result = 31 * result + (odmVehicleInfoProviderConfiguration?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TrackingConfiguration(providers=$providers, stopInfoProviderConfiguration=$stopInfoProviderConfiguration, odmVehicleInfoProviderConfiguration=$odmVehicleInfoProviderConfiguration)"
    }
}
