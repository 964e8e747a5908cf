/*
 * Route area with an id and a name; absent keys give empty strings, while explicit JSON nulls stay
 * null.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RouteArea(
    @SerialName("Id")
    val id: String? = "",
    @SerialName("Name")
    val name: String? = "",
)
