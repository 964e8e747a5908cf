/*
 * Declares the buy endpoint path as a serializable Ktor resource for type-safe client requests.
 */
package de.rendavia.mobileservice.buy.resource

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

@Serializable
@Resource("/index.php/mobileService/buy")
internal class BuyResource
