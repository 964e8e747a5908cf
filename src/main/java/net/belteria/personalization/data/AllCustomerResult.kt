/*
 * Serializes a payment provider's name, active flag and customer result to and from JSON through
 * the shared jsonPersonalizationParser.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import net.belteria.personalization.util.jsonPersonalizationParser

@Serializable
data class AllCustomerResult(val paymentProvider: String?, val active: Boolean?, val customerResult: CustomerResult?) {

    companion object {
        fun fromJson(json: String) = try {
            jsonPersonalizationParser.decodeFromString(serializer(), json)
        } catch (e: Throwable) {
            null
        }
    }

    fun toJson(): String = jsonPersonalizationParser.encodeToString(serializer(), this)
}
