/*
 * Serializable user profile whose fields are all nullable with null defaults, converted to and
 * from JSON by the shared personalization parser.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import net.belteria.personalization.util.jsonPersonalizationParser

/**
 * The user's profile as the identity registry keeps it: the user and the properties stored for
 * it (key/value pairs such as address fields or the security question).
 */
@Serializable
data class UserProfile(
    val id: Long? = null,
    val name: String? = null,
    val email: String? = null,
    val userProperty: List<UserProperty>? = null,
) {
    /**
     * Uses the same parser and serializer as fromJson, so the text it produces is in the format
     * fromJson reads.
     */
    fun toJson(): String = jsonPersonalizationParser.encodeToString(serializer(), this)

    companion object {
        // Any decode failure yields null, like the other personalization data classes.
        fun fromJson(json: String): UserProfile? = try {
            jsonPersonalizationParser.decodeFromString(serializer(), json)
        } catch (e: Throwable) {
            null
        }
    }
}
