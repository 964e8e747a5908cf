/*
 * Ktor resource for the second sync endpoint, shaped like SyncRoute but with its own path and its
 * own serial name.
 */
package mobileservice.sync

import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.sync.resource.SyncResource2")
@Resource(SyncRoute2.PATH)
internal class SyncRoute2 {
    internal companion object {
        internal const val PATH: String = "/index.php/mobileService/sync2"
    }
}
