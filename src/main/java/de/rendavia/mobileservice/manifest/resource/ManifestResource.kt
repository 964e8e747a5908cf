/*
 * Typed Ktor resource for the manifest endpoint, /index.php/mobileService/manifest.
 */
package de.rendavia.mobileservice.manifest.resource

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

@Resource("/index.php/mobileService/$ROUTE_MANIFEST")
@Serializable
internal class ManifestResource
