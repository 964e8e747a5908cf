package personalization.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Response to the profile status request, indicating whether a
 * personalization profile exists.
 */
@Serializable
@SerialName("net.belteria.personalization.api.ProfileStatus.Response")
class ProfileStatusResponse(
    /** indicates if there is a personalization profile */
    val hasExistingProfile: Boolean
) {

    /**
     * Equality rests on hasExistingProfile alone, so any two responses carrying the same flag are
     * equal; hashCode must stay consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfileStatusResponse) return false

        if (hasExistingProfile != other.hasExistingProfile) return false

        return true
    }

    override fun hashCode(): Int {
        return hasExistingProfile.hashCode()
    }

    /**
     * Prints "Response" rather than the class name.
     */
    override fun toString(): String {
        return "Response(hasExistingProfile=${hasExistingProfile})"
    }
}
