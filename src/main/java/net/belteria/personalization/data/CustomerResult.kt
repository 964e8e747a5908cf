/*
 * Holds one customer lookup result and converts it to and from JSON with the shared
 * personalization parser, using custom serializers for status, status date and payment method.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer
import net.belteria.personalization.enums.PaymentMethod
import net.belteria.personalization.enums.Status
import net.belteria.personalization.serializers.PaymentMethodSerializer
import net.belteria.personalization.serializers.StatusSerializer
import net.belteria.personalization.util.jsonPersonalizationParser

/**
 * Every property is nullable, so callers must check for null before using status, balance or
 * error.
 */
@Serializable
data class CustomerResult(
    @Serializable(with = StatusSerializer::class)
    val status: Status?,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    val statusDate: DateTime?,
    val balance: Double?,
    @Serializable(with = PaymentMethodSerializer::class)
    val paymentMethod: PaymentMethod?,
    val paymentMethodLabel: String?,
    val customerId: String?,
    val pairingKey: String?,
    val paymethods: List<PayMethod>?,
    val error: PersonalizationError?
) {
    /**
     * Encodes with the same parser fromJson decodes with, so both directions share one
     * configuration.
     */
    fun toJson() = jsonPersonalizationParser.encodeToString(this)

    companion object {
        // Returns null if the string cannot be parsed.
        fun fromJson(json: String): CustomerResult? = runCatching {
            // Any exception thrown while decoding, such as malformed JSON or a wrong field type,
            // is caught by runCatching and becomes null.
            jsonPersonalizationParser.decodeFromString<CustomerResult>(
                json
            )
        }.getOrNull()
    }
}
