package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import net.belteria.personalization.util.jsonPersonalizationParser

@Serializable
/**
 * Result of a user profile deletion.
 * @param deleted Whether the profile was deleted.
 * @param subjectId The subject ID for which the delete was requested.
 * @param succeeded Whether the delete operation succeeded.
 */
data class DeleteUserProfileResponse(
    val deleted: Boolean?,
    val subjectId: String?,
    val succeeded: Boolean?
) {
    /**
     * All three fields are nullable, so a response missing any of them still serializes; the
     * shared parser's settings decide how nulls appear.
     */
    fun toJson(): String {
        return jsonPersonalizationParser.encodeToString(this)
    }
}
