/*
 * Carries name, password, newPassword, client and organization as nullable strings without
 * defaults, serialized both ways through jsonPersonalizationParser.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import net.belteria.personalization.util.jsonPersonalizationParser

@Serializable
data class ChangePasswordData(
    val name: String?,
    val password: String?,
    val newPassword: String?,
    val client: String?,
    val organization: String?,
) {

    fun toJson(): String = jsonPersonalizationParser.encodeToString(serializer(), this)

    companion object {

        // Decoding failures are caught and turned into a null result.
        fun fromJson(json: String): ChangePasswordData? = runCatching {
            jsonPersonalizationParser.decodeFromString(serializer(), json)
        }.getOrNull()
    }
}
