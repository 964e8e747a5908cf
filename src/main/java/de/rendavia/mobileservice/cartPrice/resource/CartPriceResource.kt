/*
 * Declares the typed Ktor resource for the cart price endpoint path.
 */
package de.rendavia.mobileservice.cartPrice.resource

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

@Resource("/index.php/mobileService/cartPrice")
@Serializable
public class CartPriceResource
