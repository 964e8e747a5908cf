/*
 * Declares the product endpoint path for Ktor resource requests; ROUTE_PRODUCT matches its last
 * segment.
 */
package de.rendavia.mobileservice.product.resource

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

@Serializable
@Resource("/index.php/mobileService/product")
internal class ProductResource

internal const val ROUTE_PRODUCT = "product"
