/*
 * Defines the day category on which a ticket's validity ends and maps it to a plain integer for
 * kotlinx.serialization, so JSON carries a number instead of a name. The companion object is the
 * serializer, and on decode it logs out-of-range values instead of failing.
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

@Serializable(with = ValidityModelExpiry.Companion::class)
enum class ValidityModelExpiry {
    /**
     * The declaration order is the wire format: Unknown is 0 and Any is 4. Reordering or inserting
     * constants changes what every stored or received number means.
     */
    Unknown, WorkingDay, Saturday, SundayAndHoliday, Any;

    // Serialized as the ordinal; unknown ordinals fall back to Unknown
    companion object : KSerializer<ValidityModelExpiry> {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("OrderResultTicket.ValidityModelExpiry", PrimitiveKind.INT)

        override fun deserialize(decoder: Decoder): ValidityModelExpiry {
            val decodeInt = decoder.decodeInt()
            // A linear scan over five constants; a decoded 7 or -1 matches nothing and leads to
            // the logged fallback.
            val expiry = values().firstOrNull { it.ordinal == decodeInt }
            if (expiry != null) {
                return expiry
            }
            Logging.logger("OrderResultTicket.Serializer").error { "Unknown ValidityModelExpiry value: $decodeInt" }
            return Unknown
        }

        override fun serialize(encoder: Encoder, value: ValidityModelExpiry) {
            encoder.encodeInt(value.ordinal)
        }
    }
}
