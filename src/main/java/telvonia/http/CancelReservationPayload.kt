/*
 * Converts a cancellation request, made of an integer reservation and a string provider id, to and
 * from any kotlinx.serialization format through a serializer object declared by hand. To
 * serialize, the serializer opens a structure, lets the companion's write emit element 0 and then
 * element 1, and closes the structure. To deserialize, it takes elements in whatever order the
 * decoder yields them and marks each one in a bit mask. It builds the object only when both bits
 * are set. The descriptor's element order, childSerializers and the indices used in write and
 * deserialize must stay in step.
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
import kotlinx.serialization.internal.StringSerializer

@Serializable(with = CancelReservationPayload.CancelReservationPayloadSerializer::class)
data class CancelReservationPayload(val reservation: Int, val rentalProviderId: String) {

    companion object {
        /**
         * Writes the elements into a structure the caller has already opened. Indices 0 and 1 must
         * match the order of the addElement calls below, or formats that key by name will write
         * the wrong labels.
         */
        @JvmStatic
        fun write(self: CancelReservationPayload, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeIntElement(serialDesc, 0, self.reservation)
            output.encodeStringElement(serialDesc, 1, self.rentalProviderId)
        }

    }

    /**
     * The text starts with "Payload", not the class name, so that prefix is what shows up in logs.
     */
    override fun toString(): String = "Payload(reservation=$reservation, rentalProviderId=$rentalProviderId)"
    object CancelReservationPayloadSerializer : GeneratedSerializer<CancelReservationPayload> {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "net.belteria.telvonia.http.CancelReservation.Payload",
            this,
            2
        ).apply {
            // The false flag makes both elements required, so deserialize rejects input that lacks
            // either key.
            addElement("reservation", false)
            addElement("rentalProviderId", false)
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer, StringSerializer)

        override fun deserialize(decoder: Decoder): CancelReservationPayload {
            val descriptor = descriptor
            val composite = decoder.beginStructure(descriptor)

            var flag = true
            // Bit n is set once element n has been decoded, so a value of 3 (binary 11) means both
            // were seen.
            var bitMask0 = 0
            var local0 = 0
            var local1: String? = null
            // Runs until decodeElementIndex reports the end with -1. An index outside 0 and 1
            // fails at once with UnknownFieldException.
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
            // Example: if only reservation was read, bitMask0 is 1 and 1 and 3 is 1, not 3, so
            // decoding fails. throwMissingFieldException throws MissingFieldException; the
            // NullPointerException after it only closes the branch for the type checker.
            if (3 != bitMask0 and 3) {
                throwMissingFieldException(bitMask0, 3, descriptor)
                throw NullPointerException()
            } else {
                // local1 cannot be null here, because bit 1 is set only right after
                // decodeStringElement assigns it.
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
