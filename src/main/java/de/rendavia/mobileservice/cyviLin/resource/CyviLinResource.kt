/*
 * Declares a type-safe Ktor resource bound to the cyviLin mobile service path.
 */
package de.rendavia.mobileservice.cyviLin.resource

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

@Resource("/index.php/mobileService/cyviLin")
@Serializable
internal class CyviLinResource
