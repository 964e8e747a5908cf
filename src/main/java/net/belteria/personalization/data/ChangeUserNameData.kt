/*
 * Holds a nullable name, password, client and organization for a user name change and converts
 * them to and from JSON with the shared jsonPersonalizationParser.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import net.belteria.personalization.util.jsonPersonalizationParser

@Serializable
data class ChangeUserNameData(
    val name: String?,
    val password: String?,
    val client: String?,
    val organization: String?
) {

    fun toJson(): String {
        return jsonPersonalizationParser.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJson(json: String): ChangeUserNameData? {
            return try {
                jsonPersonalizationParser.decodeFromString(serializer(), json)
            } catch (error: Throwable) {
                // Callers must treat null as unparseable input, since every Throwable from
                // decoding is caught here.
                null
            }
        }
    }
}
