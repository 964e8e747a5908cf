package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import net.belteria.personalization.enums.PaymentMethod
import net.belteria.personalization.serializers.PaymentMethodSerializer
import net.belteria.personalization.util.jsonPersonalizationParser

/**
 * Represents a payment method provider associated with a user.
 */
@Serializable
data class UserPaymentProvider(
    val id: Long,
    val userId: Long,
    val paymentProviderId: Long,
    val key: String,
    val keyVerified: Boolean,
    val status: Int,
    @Serializable(with = PaymentMethodSerializer::class)
    val paymentMethod: PaymentMethod,
    val active: Boolean,
    val paymentProvider: PaymentProvider
) {

    /**
     * Represents a payment provider associated with a user.
     */
    @Serializable
    data class PaymentProvider(
        val id: Long,
        val name: String,
        val description: String? = null,
        val active: Boolean
    )

    /**
     * Converts this [UserPaymentProvider] instance to a JSON string.
     */
    fun toJson(): String {
        /**
         * Uses the explicit serializer and the shared parser, so paymentMethod is written through
         * PaymentMethodSerializer and the nested paymentProvider is encoded inline; description is
         * written or left out according to that parser's settings for default values.
         */
        return jsonPersonalizationParser.encodeToString(UserPaymentProvider.serializer(), this)
    }
}
