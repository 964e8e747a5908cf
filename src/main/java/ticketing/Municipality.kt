/*
 * Models a municipality by id and name plus a mutable ticketId, with its own equality, hash and
 * string methods.
 */
package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.Municipality")
data class Municipality(
    val id: Int, val name: String
) {
    var ticketId: String? = null

    // Equality and hash ignore ticketId.
    override fun equals(other: Any?): Boolean {
        if (other !is Municipality) return false
        return name == other.name && id == other.id
    }

    override fun hashCode(): Int {
        // Seeds with 5 and multiplies by 89 per field; Int overflow wraps silently, which does not
        // harm hashing.
        var hash = 5
        hash = 89 * hash + name.hashCode()
        hash = 89 * hash + id
        return hash
    }

    override fun toString(): String = "Municipality(id=$id, name=$name, ticketId=$ticketId)"
}
