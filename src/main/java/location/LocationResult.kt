package location

import android.location.Location

/**
 * One location fix handed to the listeners of [LocationProvider].
 */
data class LocationResult(val location: Location)
