/*
 * Wraps a nullable pairing key and serializes it to JSON with the shared
 * jsonPersonalizationParser.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import net.belteria.personalization.util.jsonPersonalizationParser

@Serializable
data class PairingKey(
    val pairingKey: String?
) {
    /**
     * A null key is written as null or left out, depending on the parser's explicitNulls setting.
     */
    fun toJson(): String{
        return jsonPersonalizationParser.encodeToString(this)
    }
}
