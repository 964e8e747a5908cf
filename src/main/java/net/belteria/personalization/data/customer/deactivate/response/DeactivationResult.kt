/*
 * Serializable answer to a deactivation request, with nullable fields and JSON conversion through
 * the shared personalization parser.
 */
package net.belteria.personalization.data.customer.deactivate.response

import kotlinx.serialization.Serializable
import net.belteria.personalization.util.jsonPersonalizationParser

@Serializable
data class DeactivationResult(
    val deactivated: Boolean? = null,
    val subjectId: String? = null,
    val success: Boolean? = null,
) {
    fun toJson(): String =
        jsonPersonalizationParser.encodeToString(DeactivationResult.serializer(), this)

    companion object {
        // Returns null rather than throwing on any decode error, so callers must tell null apart
        // from an object whose fields are all null.
        fun fromJson(json: String): DeactivationResult? = try {
            jsonPersonalizationParser.decodeFromString(DeactivationResult.serializer(), json)
        } catch (e: Throwable) {
            null
        }
    }
}
