/*
 * Declares a parameterless Ktor type-safe resource bound to the sync path.
 */
package de.rendavia.mobileservice.sync.resource

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

@Serializable
@Resource("/index.php/mobileService/sync")
internal class SyncResource
