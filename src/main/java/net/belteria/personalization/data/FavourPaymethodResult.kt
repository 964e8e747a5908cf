/*
 * Wraps a success flag and converts it to and from JSON with the shared personalization parser.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import net.belteria.personalization.util.jsonPersonalizationParser

@Serializable
data class FavourPaymethodResult(val success: Boolean){
    fun toJson() = jsonPersonalizationParser.encodeToString(serializer(), this)

    companion object {
        // Any decoding exception becomes null instead of propagating.
        fun fromJson(json: String) = runCatching {
            jsonPersonalizationParser.decodeFromString(FavourPaymethodResult.serializer(), json)
        }.getOrNull()
    }
}
