/*
 * Serves one of two values chosen by kind. Kind 0 returns the storage feature of a
 * NetworkComponent, and any other kind returns a MapRegistry wrapped around a map from the source.
 */
package app.cookie

import net.torranor.NetworkComponent
import registry.MapRegistry

class MapBackedProvider(
    private val componentSource: Cb.a_2<*>,
    val kind: Int
) : w5.d_2<Any?> {
    override fun get(): Any? {
        when (kind) {
            0 -> {
                val networkComponent = componentSource.get() as NetworkComponent
                return networkComponent.createStorageFeature()
            }
            else -> {
                val map = componentSource.get() as Map<*, *>
                return MapRegistry(map)
            }
        }
    }
}
