/*
 * Serializable area with nullable id and name, each defaulting to an empty string when absent.
 */
package ticketing.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.data.RelationArea")
data class RelationArea(
    val id: String? = "",
    val name: String? = ""
)
