/*
 * Holds a client, name, organization and password as a serializable record that converts to and
 * from JSON through the shared jsonPersonalizationParser.
 */
package net.belteria.personalization.data.customer.deactivate.request

import kotlinx.serialization.Serializable
import net.belteria.personalization.util.jsonPersonalizationParser

@Serializable
data class Credentials(
    val client: String,
    val name: String,
    val organization: String,
    val password: String
) {
    fun toJson(): String =
        jsonPersonalizationParser.encodeToString(serializer(), this)

    companion object {
        // Catches every Throwable, so malformed or incomplete JSON yields null instead of an
        // exception.
        fun fromJson(json: String): Credentials? = try {
            jsonPersonalizationParser.decodeFromString(serializer(), json)
        } catch (e: Throwable) {
            null
        }
    }
}
