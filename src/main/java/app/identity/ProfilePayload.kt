/*
 * Holds an optional name, password and client for a serializable payload, and each field defaults
 * to null so that missing keys decode as null.
 */
package app.identity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The toString override prints a non-null password as three asterisks and a null password as null.
 */
@Serializable
@SerialName("net.belteria.personalization.http.HTTP.Profile.deleteUserProfile.<anonymous>.Payload")
data class ProfilePayload(
    val name: String? = null,
    val password: String? = null,
    val client: String? = null,
) {
    /**
     * Masks the password.
     */
    override fun toString(): String =
        "Payload(name=" + name + ", password=" + password?.let { "***" } + ", client=" + client + ")"
}
