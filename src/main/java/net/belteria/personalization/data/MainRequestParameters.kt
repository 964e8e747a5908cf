/*
 * Bundles a base URL, client, optional profile-creation URL and nested access-token parameters,
 * and round-trips them through JSON with the shared jsonPersonalizationParser, so encoding and
 * decoding use the same format settings.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import net.belteria.personalization.util.jsonPersonalizationParser

@Serializable
data class MainRequestParameters(
    val baseUrl: String,
    val client: String,
    val createProfileUrl: String? = null,
    val accessTokenRequestParameters: AccessTokenRequestParameters
) {
    fun toJson(): String{
        return jsonPersonalizationParser.encodeToString(this)
    }
    companion object {
        /**
         * Any exception while decoding, such as malformed JSON or a missing required field, is
         * swallowed and yields null instead of propagating.
         */
        fun fromJson(json: String): MainRequestParameters? = runCatching {
            jsonPersonalizationParser.decodeFromString<MainRequestParameters>(json)
        }.getOrNull()
    }
}
