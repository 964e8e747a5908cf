/*
 * Suspending function object returning, untyped, what lacksLocationPermission reports for the
 * ProviderSource given at construction.
 */
package app.delegate

import kotlinx.coroutines.CoroutineScope
import net.belteria.common.util.lacksLocationPermission
import app.device.ProviderSource

internal class ReducedAccuracyCheck(
    private val context: ProviderSource
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return lacksLocationPermission(
            context
        )
    }
}
