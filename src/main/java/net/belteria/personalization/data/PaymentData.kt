/*
 * PaymentData holds a payment status record with a provider, status code, status date, balance and
 * optional method details, and turns itself into JSON through the shared
 * jsonPersonalizationParser. The nested enum is read and written through a private serializer, so
 * its wire form depends on the order of the entries rather than on their key strings.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import net.belteria.personalization.util.jsonPersonalizationParser

/**
 * Because status, statusDate and balance have no defaults, kotlinx decoding fails when any of them
 * is absent, while the nullable fields fall back to null.
 */
@Serializable
data class PaymentData(
    var providerName: String? = null,
    val status: Int,
    val statusDate: String,
    val balance: Double,
    val paymentMethod: PaymentMethod? = null,
    val paymentMethodLabel: String? = null,
    val pairingKey: String? = null,

    ) {
    /**
     * Output settings such as indentation or null handling come from the shared parser
     * configuration.
     */
    fun toJson(): String { return jsonPersonalizationParser.encodeToString(serializer(), this) }

    @Serializable(with = PaymentMethodSerializer::class)
    enum class PaymentMethod(val key: String) {
        /**
         * Entry order sets the wire numbers: Unspecified is 0 and PayPal is 9, so inserting or
         * reordering entries changes the meaning of stored data, while appending at the end does
         * not.
         */
        Unspecified    ("Unspecified"),
        PostPay        ("PostPay"),
        PrePay         ("PrePay"),
        CreditCard     ("CreditCard"),
        PassThroughCreditcard("PassThroughCreditcard"),
        Paydirekt      ("Paydirekt"),
        EpsBankTransfer("EpsBankTransfer"),
        Giropay        ("Giropay"),
        Sofortueberweisung("Sofortueberweisung"),
        PayPal         ("PayPal"),
        MobileNetworkOperatorInvoice("MobileNetworkOperatorInvoice"),
        ApplePay       ("ApplePay"),
        GooglePay      ("GooglePay"),
        AmazonPay      ("AmazonPay")
    }

    // Payment methods are encoded by ordinal; unknown values decode to Unspecified.
    private object PaymentMethodSerializer : KSerializer<PaymentMethod> {
        /**
         * The INT kind tells encoders to treat the enum as a plain number.
         */
        override val descriptor
            = PrimitiveSerialDescriptor("PaymentMethod", PrimitiveKind.INT)

        override fun deserialize(decoder: Decoder): PaymentMethod {
            val intMethod = Int.serializer().deserialize(decoder)
            // A linear scan by ordinal maps 3 to CreditCard, while values such as 42 or -1 match
            // nothing and become Unspecified.
            return PaymentMethod.values().firstOrNull { it.ordinal == intMethod } ?: PaymentMethod.Unspecified
        }

        override fun serialize(encoder: Encoder, value: PaymentMethod) {
            // The key string is never written, so only the entry's position reaches the output.
            Int.serializer().serialize(encoder, value.ordinal)
        }
    }
}
