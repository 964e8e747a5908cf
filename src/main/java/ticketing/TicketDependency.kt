/*
 * Serializable pair of efaId and name, both defaulting to empty strings, with equality, hashing
 * and text form built from both fields.
 */
package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.TicketDependency")
class TicketDependency(
    val efaId: String = "",
    val name: String = ""
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TicketDependency) return false

        if (efaId != other.efaId) return false
        if (name != other.name) return false

        return true
    }

    /**
     * Folds both fields together with factor 31, so objects equal under equals always hash alike.
     */
    override fun hashCode(): Int {
        var result = efaId.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "TicketDependency(efaId=$efaId, name=$name)"
    }
}
