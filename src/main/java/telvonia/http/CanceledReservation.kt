package telvonia.http

import Db.e_2
import Fe.m_2
import sc.KSerializer
import sc.Serializable
import sc.UnknownFieldException
import uc.SerialDescriptor
import vc.CompositeEncoder
import vc.Decoder
import vc.Encoder
import wc.GeneratedSerializer
import wc.IntSerializer
import wc.PluginGeneratedSerialDescriptor

/**
 * Wraps the cancelled booking's id and appears nested inside CancelReservationResponse.
 */
@Serializable
data class CanceledReservation(val bookingId: Int) {

    companion object {
        @JvmStatic
        fun write(self: CanceledReservation, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeIntElement(serialDesc, 0, self.bookingId)
        }

        fun serializer(): KSerializer<CanceledReservation> = CanceledReservationSerializer
    }

    @e_2
    object CanceledReservationSerializer : GeneratedSerializer<CanceledReservation> {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "net.belteria.telvonia.http.CanceledReservation",
            this,
            1
        ).apply {
            // Required: a nested object without bookingId is rejected instead of defaulting to 0.
            addElement("bookingId", false)
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer)

        override fun deserialize(decoder: Decoder): CanceledReservation {
            val descriptor = descriptor
            val composite = decoder.beginStructure(descriptor)

            var flag = true
            var bitMask0 = 0
            // The 0 is only a placeholder; bit 0 of the mask decides whether it came from the
            // input.
            var local0 = 0
            loop@ while (flag) {
                when (val i = composite.decodeElementIndex(descriptor)) {
                    -1 -> flag = false
                    0 -> {
                        local0 = composite.decodeIntElement(descriptor, 0)
                        bitMask0 = bitMask0 or (1 shl 0)
                    }
                    else -> throw UnknownFieldException(i)
                }
            }
            composite.endStructure(descriptor)
            // With a single required element, the mask must be exactly 1; an empty object gives 0
            // and fails this check.
            return if (1 != bitMask0 and 1) {
                m_2.g(bitMask0, 1, descriptor)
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
