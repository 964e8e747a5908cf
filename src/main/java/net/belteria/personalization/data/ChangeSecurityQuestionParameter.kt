/*
 * Holds a nullable value, key and user id for a security question change and converts them to and
 * from JSON with the shared jsonPersonalizationParser.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import net.belteria.personalization.util.jsonPersonalizationParser

@Serializable
data class ChangeSecurityQuestionParameter(
    val value: String?,
    val key: String?,
    val userId: Long?
) {

    fun toJson(): String {
        return jsonPersonalizationParser.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJson(json: String): ChangeSecurityQuestionParameter? {
            return try {
                jsonPersonalizationParser.decodeFromString(serializer(), json)
            } catch (error: Throwable) {
                // Any decoding failure, including malformed JSON, returns null rather than
                // throwing.
                null
            }
        }
    }
}
