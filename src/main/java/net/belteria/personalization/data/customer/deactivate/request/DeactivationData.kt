/*
 * Pairs an annotation with nested Credentials and round-trips both as one JSON object through
 * jsonPersonalizationParser.
 */
package net.belteria.personalization.data.customer.deactivate.request

import kotlinx.serialization.Serializable
import net.belteria.personalization.util.jsonPersonalizationParser

@Serializable
data class DeactivationData(
    val annotation: String,
    val credentials: Credentials
) {
    fun toJson(): String =
        jsonPersonalizationParser.encodeToString(serializer(), this)

    companion object {
        // Any decode failure returns null, including one inside the nested credentials, since
        // every Throwable is caught here.
        fun fromJson(json: String): DeactivationData? = try {
            jsonPersonalizationParser.decodeFromString(serializer(), json)
        } catch (e: Throwable) {
            null
        }
    }
}
