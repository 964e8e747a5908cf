/*
 * Pairs an optional address with an optional list of AllCustomerResult entries, and converts the
 * whole nested structure to and from JSON with jsonPersonalizationParser.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import payment.data.AddressData
import net.belteria.personalization.util.jsonPersonalizationParser

@Serializable
data class AllPaymentInfoResult(
    val address: AddressData?, val allCustomerResults: List<AllCustomerResult>?
) {
    companion object {
        /**
         * Returns null on any decoding failure, as AllCustomerResult.fromJson does.
         */
        fun fromJson(json: String) = try {
            jsonPersonalizationParser.decodeFromString(serializer(), json)
        } catch (e: Throwable) {
            null
        }
    }

    fun toJson(): String = jsonPersonalizationParser.encodeToString(serializer(), this)
}
