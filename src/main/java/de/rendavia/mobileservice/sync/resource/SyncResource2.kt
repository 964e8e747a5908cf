/*
 * Declares a parameterless Ktor type-safe resource for the second sync path.
 */
package de.rendavia.mobileservice.sync.resource

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

@Serializable
@Resource("/index.php/mobileService/sync2")
class SyncResource2
