/*
 * Ktor resource for the product endpoint; with no properties it adds no path or query parameters.
 */
package app.productlist.resource

import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.product.resource.ProductResource")
@Resource("/index.php/mobileService/product")
class ProductResource
