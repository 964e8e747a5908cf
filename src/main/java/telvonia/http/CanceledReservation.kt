/*
 * Converts the record of a canceled booking, a single required integer id, to and from
 * kotlinx.serialization formats. The companion's write emits element 0 into a structure that
 * serialize has opened and later closes. deserialize reads elements until the decoder signals the
 * end, sets bit 0 when the id arrives, and fails unless that bit is set. The class carries no
 * custom toString, so it prints in the usual data class form.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package telvonia.http

import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Serializable(with = CanceledReservation.CanceledReservationSerializer::class)
data class CanceledReservation(val bookingId: Int) {

    companion object {
        @JvmStatic
        fun write(self: CanceledReservation, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeIntElement(serialDesc, 0, self.bookingId)
        }

    }
    object CanceledReservationSerializer : GeneratedSerializer<CanceledReservation> {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "net.belteria.telvonia.http.CanceledReservation",
            this,
            1
        ).apply {
            // False marks the id as required, so a body without it cannot be decoded.
            addElement("bookingId", false)
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer)

        override fun deserialize(decoder: Decoder): CanceledReservation {
            val descriptor = descriptor
            val composite = decoder.beginStructure(descriptor)

            var flag = true
            // Only bit 0 is used, because the descriptor declares one element.
            var bitMask0 = 0
            var local0 = 0
            loop@ while (flag) {
                when (val i = composite.decodeElementIndex(descriptor)) {
                    -1 -> flag = false
                    0 -> {
                        // local0 starts at 0, but that value is never returned by mistake, because
                        // the mask check below rejects input that lacks this element.
                        local0 = composite.decodeIntElement(descriptor, 0)
                        bitMask0 = bitMask0 or (1 shl 0)
                    }
                    else -> throw UnknownFieldException(i)
                }
            }
            composite.endStructure(descriptor)
            // Example: an empty object leaves bitMask0 at 0, and 0 and 1 is 0, not 1, so
            // MissingFieldException is thrown. The NullPointerException only ends the branch for
            // the type checker.
            return if (1 != bitMask0 and 1) {
                throwMissingFieldException(bitMask0, 1, descriptor)
                throw NullPointerException()
            } else {
                CanceledReservation(local0)
            }
        }

        override fun serialize(encoder: Encoder, value: CanceledReservation) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            CanceledReservation.write(value, output, serialDesc)
            output.endStructure(serialDesc)
        }
    }

}
