/*
 * Defines the kind of period a ticket's validity spans and encodes it as its ordinal through the
 * companion serializer. Numbers it does not recognise, such as 6 or -1, are logged and decoded as
 * Unknown, so bad input never throws here.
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

@Serializable(with = ValidityModelPeriod.Companion::class)
enum class ValidityModelPeriod {
    /**
     * Constant order fixes the encoded numbers, from Unknown as 0 to Minutes as 5. Only appending
     * new constants keeps previously encoded numbers pointing at the same values.
     */
    Unknown, Week, Month, Day, SevenDays, Minutes;

    // Serialized as the ordinal; unknown ordinals fall back to Unknown
    companion object : KSerializer<ValidityModelPeriod> {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("OrderResultTicket.ValidityModelPeriod", PrimitiveKind.INT)

        override fun deserialize(decoder: Decoder): ValidityModelPeriod {
            val decodeInt = decoder.decodeInt()
            val period = values().firstOrNull { it.ordinal == decodeInt }
            if (period != null) {
                return period
            }
            Logging.logger("OrderResultTicket.Serializer").error { "Unknown ValidityModelPeriod value: $decodeInt" }
            return Unknown
        }

        override fun serialize(encoder: Encoder, value: ValidityModelPeriod) {
            encoder.encodeInt(value.ordinal)
        }
    }
}
