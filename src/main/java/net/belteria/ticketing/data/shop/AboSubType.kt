/*
 * Sends and reads the subscription subtype as a plain integer, which is the constant's position in
 * the enum. The companion object is the custom serializer attached to the enum.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import net.belteria.common.logger.Logging

@Serializable(AboSubType.Companion::class)
enum class AboSubType {
    /**
     * The integer comes from declaration order, so adding or reordering constants changes the
     * numbers written and read.
     */
    Unknown,
    Default,
    FlexTicket,
    RheinbahnAboTicket,
    GermanyTicket,
    ServiceChargeTicket
    ;
    companion object : KSerializer<AboSubType> {

        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("OrderResultTicket.AboSubType", PrimitiveKind.INT)

        override fun deserialize(decoder: Decoder): AboSubType {
            val ordinal = decoder.decodeInt()
            return AboSubType.values().firstOrNull { it.ordinal == ordinal }
                ?: Unknown.also {
                    Logging.logger("OrderResultTicket.Serializer")
                        .error { "Serialization failed: Enum value $ordinal not found" }
                }
        }

        override fun serialize(encoder: Encoder, value: AboSubType) =
            encoder.encodeInt(value.ordinal)
    }
}
