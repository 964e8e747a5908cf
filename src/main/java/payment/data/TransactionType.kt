package payment.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * The transaction type of a payment-provider request. It travels as its number (ordinal) both from
 * the host and to the backend; the number is kept as it was received. Unknown is 0.
 */
@Serializable(with = TransactionType.Companion::class)
class TransactionType private constructor(val ordinal: Int) {

    override fun equals(other: Any?): Boolean = other is TransactionType && other.ordinal == ordinal

    override fun hashCode(): Int = ordinal

    /**
     * Only ordinal 0 prints as Unknown, because equality compares the ordinal alone.
     */
    override fun toString(): String = if (this == Unknown) "Unknown" else "TransactionType($ordinal)"

    /**
     * The companion both holds Unknown and serializes; with the constructor private, every
     * instance comes from here.
     */
    companion object : KSerializer<TransactionType> {
        val Unknown = TransactionType(0)

        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("TransactionType", PrimitiveKind.INT)

        /**
         * Any int is accepted, including ones no named value has, and serialize writes it back
         * unchanged.
         */
        override fun deserialize(decoder: Decoder): TransactionType = TransactionType(Int.serializer().deserialize(decoder))

        override fun serialize(encoder: Encoder, value: TransactionType) {
            Int.serializer().serialize(encoder, value.ordinal)
        }
    }
}
