package personalization.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request for a profile of this user.
 *
 * @param baseUrl optional base url of the apis (null for default)
 * @param forceReload whether the profile should be reloaded
 */
@Serializable
@SerialName("net.belteria.personalization.api.RequestProfile.Request")
class RequestProfileRequest(
    /** base url of the backend (null for default) */
    val baseUrl: String? = null,

    /** whether the profile should be reloaded */
    val forceReload: Boolean = false
) {

    /**
     * Both fields must match, so a forced-reload request never equals an otherwise identical
     * non-forced one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RequestProfileRequest) return false

        if (baseUrl != other.baseUrl) return false
        if (forceReload != other.forceReload) return false

        return true
    }

    override fun hashCode(): Int {
        var result : Int;

        result = baseUrl?.hashCode() ?: 0
        // A null baseUrl contributes 0; multiplying by 31 before adding forceReload keeps field
        // positions distinct in the hash.
        result = 31 * result + forceReload.hashCode()

        return result
    }

    override fun toString(): String {
        return "Request(baseUrl=${baseUrl}, forceReload=${forceReload})"
    }
}
