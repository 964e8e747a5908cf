package personalization.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request for refreshing the profile of this user.
 *
 * @param baseUrl optional base url of the apis (null for default)
 */
@Serializable
@SerialName("net.belteria.personalization.api.RefreshProfile.Request")
class RefreshProfileRequest(
    /** base url of the backend (null for default) */
    val baseUrl: String? = null
) {

    /**
     * Equality is decided by baseUrl alone.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RefreshProfileRequest) return false
        if (baseUrl != other.baseUrl) return false

        return true
    }

    override fun hashCode(): Int {
        // A null baseUrl hashes to 0, matching equals, where two default-url requests compare
        // equal.
        return baseUrl?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Request(baseUrl=${baseUrl})"
    }
}
