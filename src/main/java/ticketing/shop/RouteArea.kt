/*
 * Binds the serialized keys Id and Name to nullable id and name properties.
 */
package ticketing.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RouteArea(
    @SerialName("Id")
    val id: String? = "",
    @SerialName("Name")
    val name: String? = ""
)
