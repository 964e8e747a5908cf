/*
 * Type-safe Ktor resource for the mobile service log path, without parameters.
 */
package de.rendavia.mobileservice.log.resource

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

@Serializable
@Resource("/index.php/mobileService/log")
class LogResource {
}
