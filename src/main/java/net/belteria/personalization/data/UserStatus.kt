/*
 * Holds a user's consent flags for market research, newsletter and advertisement, each paired with
 * a confirmation string, and converts them to and from JSON through the shared
 * jsonPersonalizationParser.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import net.belteria.personalization.util.jsonPersonalizationParser

/**
 * Every property defaults to null, so decoding accepts JSON that omits any of them.
 */
@Serializable
data class UserStatus(
    val id: Long? = null,
    val marketResearch: Boolean? = null,
    val marketResearchConfirmed: String? = null,
    val newsletter: Boolean? = null,
    val newsletterConfirmed: String? = null,
    val advertisement: Boolean? = null,
    val advertisementConfirmed: String? = null,
) {
    fun toJson(): String {
        return jsonPersonalizationParser.encodeToString(
            serializer(),
            this
        )
    }

    companion object {
        fun fromJson(json: String): UserStatus? {
            return try {
                jsonPersonalizationParser.decodeFromString(
                    serializer(),
                    json
                )
            } catch (e: Throwable) {
                // Any Throwable raised while decoding, such as malformed JSON, yields null instead
                // of propagating.
                null
            }
        }
    }
}
