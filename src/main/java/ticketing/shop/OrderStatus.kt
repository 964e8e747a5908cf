package ticketing.shop

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Status of an order as the shop sends it: a number, read as the constant's ordinal (callers pass
 * the ordinal on as the ticket's orderStatus); numbers without a constant read as Unknown.
 */
@Serializable(with = OrderStatus.OrdinalSerializer::class)
enum class OrderStatus {
    Unknown;

    object OrdinalSerializer : KSerializer<OrderStatus> {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("OrderStatus", PrimitiveKind.INT)

        override fun deserialize(decoder: Decoder): OrderStatus {
            val ordinal = Int.serializer().deserialize(decoder)
            // Any number that is not an ordinal, including a negative one, decodes as Unknown
            // instead of failing. With only Unknown declared, every number decodes as Unknown.
            return entries.firstOrNull { it.ordinal == ordinal } ?: Unknown
        }

        /**
         * This writes the ordinal, so reordering or inserting constants changes what is sent and
         * what is read back.
         */
        override fun serialize(encoder: Encoder, value: OrderStatus) {
            Int.serializer().serialize(encoder, value.ordinal)
        }
    }
}
