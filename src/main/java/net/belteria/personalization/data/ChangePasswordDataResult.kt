/*
 * Holds the nullable fields describing a password-change outcome and converts them to and from
 * JSON with the shared personalization parser.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import net.belteria.personalization.util.jsonPersonalizationParser

@Serializable
data class ChangePasswordDataResult(
    val succeeded: Boolean?,
    val hasInvalidPassword: Boolean?,
    val authenticationFailed: Boolean?,
    val hasPwnedPassword: Boolean?,
    val failedCharacterClasses: List<Int>?,
    val subjectId: String?,
) {
    companion object {
        /**
         * Any Throwable from decoding, such as malformed JSON, is caught and yields null rather
         * than propagating.
         */
        fun fromJson(json: String): ChangePasswordDataResult?  = try {
            jsonPersonalizationParser.decodeFromString<ChangePasswordDataResult>(json)
        }catch (t:Throwable){
            null
        }
    }

    fun toJson(): String = jsonPersonalizationParser.encodeToString(this)
}
