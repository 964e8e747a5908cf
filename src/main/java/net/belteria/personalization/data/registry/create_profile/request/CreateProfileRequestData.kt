/*
 * Carries a create-profile request's id token, written under the JSON key id_token, and its
 * provider, and converts it to and from JSON with the shared parser.
 */
package net.belteria.personalization.data.registry.create_profile.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.personalization.util.jsonPersonalizationParser

@Serializable
data class CreateProfileRequestData(
    @SerialName("id_token") val idToken: String,
    val provider: String
) {
    fun toJson(): String =
        jsonPersonalizationParser.encodeToString(CreateProfileRequestData.serializer(), this)

    companion object {
        // Both fields lack defaults, so JSON missing either key fails to decode and, like any
        // other thrown error, yields null.
        fun fromJson(json: String): CreateProfileRequestData? = try {
            jsonPersonalizationParser.decodeFromString(CreateProfileRequestData.serializer(), json)
        } catch(e: Throwable) {
            null
        }
    }
}
