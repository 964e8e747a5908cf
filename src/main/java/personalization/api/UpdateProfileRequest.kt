/*
 * Carries a profile update request in which every field is optional and defaults to null; its
 * toString prints the password as four asterisks when one is set and as null otherwise.
 */
package personalization.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.personalization.data.UserProfile

@Serializable
@SerialName("net.belteria.personalization.api.UpdateProfile.Request")
data class UpdateProfileRequest(
    val organization: String? = null,
    val client: String? = null,
    val name: String? = null,
    val password: String? = null,
    val profile: UserProfile? = null,
) {
    /**
     * Replaces both values even when given null, and keeps name, password and profile as they are.
     */
    fun withOrganizationAndClient(organization: String?, client: String?): UpdateProfileRequest =
        copy(organization = organization, client = client)

    // Printed under its API name, UpdateProfile.Request.
    override fun toString(): String =
        "Request(organization=$organization, client=$client, name=$name, password=${password?.let { "****" }}, profile=$profile)"
}
