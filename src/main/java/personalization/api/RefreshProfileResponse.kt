/*
 * Carries the profile id sent back for a refresh request as a serializable message, with equality,
 * hashing and text form all based only on that id.
 */
package personalization.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Response to [RefreshProfileRequest]
 */
@Serializable
@SerialName("net.belteria.personalization.api.RefreshProfile.Response")
class RefreshProfileResponse(
    /** profile id */
    val id: Long
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RefreshProfileResponse) return false

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashing the same single field that equals compares keeps equal responses in the same
        // hash bucket.
        return id.hashCode()
    }

    override fun toString(): String {
        return "Response(id=${id})"
    }
}
