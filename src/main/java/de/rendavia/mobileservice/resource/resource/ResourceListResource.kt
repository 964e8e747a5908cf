/*
 * Type-safe Ktor route naming the resource list path; it has no parameters.
 */
package de.rendavia.mobileservice.resource.resource

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

@Serializable
@Resource("/index.php/mobileService/resource_list")
class ResourceListResource
