/*
 * Maps a pair of a required ValidityModelExpiry value and an optional minute count to and from a
 * serialization format. writeSelf always writes the first element through
 * ValidityModelExpiry.Companion, which acts as its serializer. It writes the minute count only
 * when the count is non-zero or defaults are requested. deserialize records the elements it reads
 * in a bit mask and rejects input that lacks WeekDay, while a missing ExpiryMinutes becomes 0.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(InternalSerializationApi::class)

package ticketing.shop

import androidx.annotation.Keep
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import net.belteria.ticketing.data.shop.ValidityModelExpiry

@Serializable(with = Expiry.ExpirySerializer::class)
data class Expiry(
    val weekDay: ValidityModelExpiry,
    val expiryMinutes: Int = 0
) {
    companion object {
        fun writeSelf(self: Expiry, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeSerializableElement(serialDesc, 0, ValidityModelExpiry.Companion, self.weekDay)
            // Example: an expiryMinutes of 0 on an encoder that skips defaults is left out and
            // decodes back to 0, while 90 is written.
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.expiryMinutes != 0) output.encodeIntElement(serialDesc, 1, self.expiryMinutes)
        }

    }
    @Keep
    object ExpirySerializer : GeneratedSerializer<Expiry> {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.belteria.ticketing.data.shop.Expiry", this, 2).apply {
            // Marked not optional, so input must carry WeekDay; the mask test after the loop
            // enforces this.
            addElement("WeekDay", false)
            addElement("ExpiryMinutes", true)
        }

        override fun serialize(encoder: Encoder, value: Expiry) {
            val output = encoder.beginStructure(descriptor)
            Expiry.writeSelf(value,     output, descriptor)
            output.endStructure(descriptor)
        }

        override fun deserialize(decoder: Decoder): Expiry {
            val output = decoder.beginStructure(descriptor)
            var bitMask0 = 0
            var local0: ValidityModelExpiry? = null
            var local1: Int = 0
            while (true) {
                val index = output.decodeElementIndex(descriptor)
                if (index == -1)
                    break
                when (index) {
                    0 -> {
                        // Reads WeekDay through the same companion serializer writeSelf uses,
                        // passing the value read so far, which starts null.
                        local0 = output.decodeSerializableElement(descriptor, index, ValidityModelExpiry.Companion, local0)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    1 -> {
                        local1 = output.decodeIntElement(descriptor, index)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            output.endStructure(descriptor)
            // WeekDay is required
            if (bitMask0 and 0b1 != 0b1)
                // Only bit 0 is tested. Input with just ExpiryMinutes leaves the mask at 0b10, and
                // 0b10 and 0b1 gives 0, so this throws.
                throwMissingFieldException(bitMask0, 0b1, descriptor)
            // After the mask test, local0 is known to have been assigned from the input, so the
            // cast does not meet an unread null.
            return Expiry(
                local0 as ValidityModelExpiry,
                local1
            )
        }

        /**
         * Reuses the companion as the WeekDay serializer, matching writeSelf and deserialize,
         * followed by the Int serializer for the minutes.
         */
        override fun  childSerializers(): Array<KSerializer<*>> = arrayOf(
            ValidityModelExpiry.Companion,
            Int.serializer()
        )
    }
}
