/*
 * Ktor type-safe resource for the sync endpoint; PATH is a compile-time constant so that the
 * Resource annotation can reference it.
 */
package mobileservice.sync

import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.sync.resource.SyncResource")
@Resource(SyncRoute.PATH)
internal class SyncRoute {
    internal companion object {
        internal const val PATH: String = "/index.php/mobileService/sync"
    }
}
