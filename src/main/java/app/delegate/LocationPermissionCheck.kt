/*
 * Suspending function object that, when invoked, asks requestLocationPermission for location
 * permission on the ProviderSource given at construction and returns its result unchanged.
 */
package app.delegate

import kotlinx.coroutines.CoroutineScope
import net.belteria.common.util.requestLocationPermission
import app.device.LocationPermission
import app.device.ProviderSource

internal class LocationPermissionCheck(
    private val context: ProviderSource
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val state = LocationPermission.DENIED
        return requestLocationPermission(context)
    }
}
