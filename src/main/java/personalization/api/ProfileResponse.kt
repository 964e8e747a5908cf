/*
 * Serializable result of a profile update, carrying an optional subject id and one boolean per
 * outcome; every field has a default, so a decoder may omit any of them.
 */
package personalization.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name below, not the Kotlin class name, identifies this type in serialized form.
 */
@Serializable
@SerialName("net.belteria.personalization.api.UpdateProfile.Response")
data class ProfileResponse(
    val subjectId: String? = null,
    val succeeded: Boolean = false,
    val authenticationFailed: Boolean = false,
    val hasInvalidUsername: Boolean = false,
    val hasExistingName: Boolean = false,
    val hasExistingEmailAddress: Boolean = false,
    val invalidCredentials: Boolean = false,
) {
    /**
     * Prints under the label Response rather than the class name.
     */
    override fun toString(): String =
        "Response(subjectId=$subjectId, succeeded=$succeeded, authenticationFailed=$authenticationFailed, " +
            "hasInvalidUsername=$hasInvalidUsername, hasExistingName=$hasExistingName, " +
            "hasExistingEmailAddress=$hasExistingEmailAddress, invalidCredentials=$invalidCredentials)"
}
