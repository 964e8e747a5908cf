/*
 * Models a marketing repo result whose three fields are all optional, and converts it to and from
 * JSON through the shared jsonPersonalizationParser.
 */
package net.belteria.personalization.data.customer.marketing.response

import kotlinx.serialization.Serializable
import net.belteria.personalization.util.jsonPersonalizationParser

/**
 * Model class to get values from repo results.
 */
@Serializable
data class MarketingResult(
    val confirmed: Boolean? = null,
    val subjectId: String? = null,
    val success: Boolean? = null,
) {
    fun toJson(): String =
        jsonPersonalizationParser.encodeToString(MarketingResult.serializer(), this)

    companion object {
        // Any thrown error, such as malformed JSON, is caught and returned as null, so callers
        // must handle a null result.
        fun fromJson(json: String): MarketingResult? = try {
            jsonPersonalizationParser.decodeFromString(MarketingResult.serializer(), json)
        } catch(e: Throwable) {
            null
        }
    }
}
