/*
 * Holds one customer's favoured payment method record and converts it to and from JSON through the
 * shared personalization parser. The payment method field is written and read by its own custom
 * serializer.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import net.belteria.personalization.enums.PaymentMethod
import net.belteria.personalization.serializers.PaymentMethodSerializer
import net.belteria.personalization.util.jsonPersonalizationParser

@Serializable
data class FavourPaymethodData(
    val customerId: String,
    @Serializable(with = PaymentMethodSerializer::class)
    val paymentMethod: PaymentMethod,
    val paymethodId: String,
    val providerName: String,
    val userId: Long
) {
    fun toJson(): String {
        return jsonPersonalizationParser.encodeToString(this)
    }
    companion object {
        fun fromJson(json: String): FavourPaymethodData? {
            // Any failure while decoding, such as malformed JSON, is caught and turned into null,
            // so callers check for null rather than handle exceptions.
            return try{jsonPersonalizationParser.decodeFromString<FavourPaymethodData>(json)} catch (e: Throwable){null}
        }
    }
}
