/*
 * Serializable set of marketing-consent flags, converted to and from JSON by the shared
 * personalization parser.
 */
package net.belteria.personalization.data.customer.marketing.request

import kotlinx.serialization.Serializable
import net.belteria.personalization.util.jsonPersonalizationParser

/**
 * The marketing consents the user confirms (the flags that [net.belteria.personalization.data.UserStatus] reports).
 */
@Serializable
data class MarketingData(
    val marketResearch: Boolean? = null,
    val newsletter: Boolean? = null,
    val advertisement: Boolean? = null,
) {
    /**
     * Each flag is nullable with a null default, so a flag left unset stays null; whether it is
     * written as null or left out depends on the parser's settings.
     */
    fun toJson(): String =
        jsonPersonalizationParser.encodeToString(MarketingData.serializer(), this)

    companion object {
        fun fromJson(json: String): MarketingData? = try {
            jsonPersonalizationParser.decodeFromString(MarketingData.serializer(), json)
        } catch (e: Throwable) {
            null
        }
    }
}
