/*
 * Serializable municipality record whose identity comes only from id and name, so ticketId can
 * change without moving it in hash-based collections.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable

@Serializable
data class Municipality(
    val id: Int,
    val name: String,
    var ticketId: String? = null
){
    // Equality and hash ignore ticketId
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        return if (other is Municipality){
            (this.name == other.name && this.id == other.id)
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        var hash = 5
        // Yields 89*(445 + name hash) + id, wrapping on Int overflow.
        hash = 89*hash + name.hashCode()
        hash = 89*hash + id.hashCode()
        return hash
    }
}
