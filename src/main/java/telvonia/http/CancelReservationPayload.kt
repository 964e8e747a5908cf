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
import wc.StringSerializer

/**
 * Request body for a cancellation: both the integer reservation and the provider id string are
 * required keys.
 */
@Serializable
data class CancelReservationPayload(val reservation: Int, val rentalProviderId: String) {

    companion object {
        @JvmStatic
        fun write(self: CancelReservationPayload, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeIntElement(serialDesc, 0, self.reservation)
            output.encodeStringElement(serialDesc, 1, self.rentalProviderId)
        }

        fun serializer(): KSerializer<CancelReservationPayload> = CancelReservationPayloadSerializer
    }

    override fun toString(): String = "Payload(reservation=$reservation, rentalProviderId=$rentalProviderId)"

    @e_2
    object CancelReservationPayloadSerializer : GeneratedSerializer<CancelReservationPayload> {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "net.belteria.telvonia.http.CancelReservation.Payload",
            this,
            2
        ).apply {
            addElement("reservation", false)
            addElement("rentalProviderId", false)
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer, StringSerializer)

        override fun deserialize(decoder: Decoder): CancelReservationPayload {
            val descriptor = descriptor
            val composite = decoder.beginStructure(descriptor)

            var flag = true
            var bitMask0 = 0
            var local0 = 0
            // Starts as null only because a non-null String has no neutral initial value; the mask
            // check guarantees it is set before use.
            var local1: String? = null
            loop@ while (flag) {
                when (val i = composite.decodeElementIndex(descriptor)) {
                    -1 -> flag = false
                    0 -> {
                        local0 = composite.decodeIntElement(descriptor, 0)
                        bitMask0 = bitMask0 or (1 shl 0)
                    }
                    1 -> {
                        local1 = composite.decodeStringElement(descriptor, 1)
                        bitMask0 = bitMask0 or (1 shl 1)
                    }
                    else -> throw UnknownFieldException(i)
                }
            }
            composite.endStructure(descriptor)
            // Both bits must be set, so a body missing rentalProviderId (mask 1) never reaches the
            // !! below.
            if (3 != bitMask0 and 3) {
                m_2.g(bitMask0, 3, descriptor)
                throw NullPointerException()
            } else {
                // local1 cannot be null here, because decodeStringElement yields a non-null String
                // and bit 1 proves it ran.
                return CancelReservationPayload(local0, local1!!)
            }
        }

        override fun serialize(encoder: Encoder, value: CancelReservationPayload) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            CancelReservationPayload.write(value, output, serialDesc)
            output.endStructure(serialDesc)
        }
    }

}
