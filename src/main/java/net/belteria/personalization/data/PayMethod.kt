/*
 * Holds one payment method's fields, all nullable, and converts it to and from JSON through the
 * shared jsonPersonalizationParser, with status and paymentMethod going through their custom
 * serializers.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import net.belteria.personalization.enums.PaymentMethod
import net.belteria.personalization.enums.Status
import net.belteria.personalization.serializers.PaymentMethodSerializer
import net.belteria.personalization.serializers.StatusSerializer
import net.belteria.personalization.util.jsonPersonalizationParser

@Serializable
data class PayMethod(
    val paymethodId: String?,
    val isSettlement: Boolean?,
    val isFavorite: Boolean?,
    val paymethodLabel: String?,
    @Serializable(with = StatusSerializer::class)
    val status: Status?,
    @Serializable(with = PaymentMethodSerializer::class)
    val paymentMethod: PaymentMethod?
) {
    /**
     * Uses the same parser configuration as fromJson, so its output can be read back.
     */
    fun toJson(): String = jsonPersonalizationParser
        .encodeToString(serializer(), this)

    companion object {
        fun fromJson(json: String): PayMethod? =
            runCatching {
                // Any exception thrown while decoding, such as on malformed input, is caught and
                // returned as null instead of propagating.
                jsonPersonalizationParser.decodeFromString(serializer(), json)
            }.getOrNull()
    }
}
