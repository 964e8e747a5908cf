/*
 * Holds a user-name change's outcome flags and subject id as a serializable record, converted to
 * and from JSON through the shared personalization parser.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import net.belteria.personalization.util.jsonPersonalizationParser

@Serializable
data class ChangeUserNameResult(
    val authenticationFailed: Boolean?,
    val hasInvalidUsername: Boolean?,
    val hasExistingName: Boolean?,
    val hasExisitingEmailAddress: Boolean?,
    val invalidCredentials: Boolean?,
    val succeeded: Boolean?,
    val subjectId: String?
) {

    fun toJson() = jsonPersonalizationParser.encodeToString(serializer(), this)

    companion object {
        // Any Throwable during decoding yields null, so callers must treat null as unparseable
        // input.
        fun fromJson(json: String): ChangeUserNameResult? {
            return try {
                jsonPersonalizationParser.decodeFromString(serializer(), json)
            } catch (error: Throwable) {
                null
            }
        }
    }
}
