/*
 * Wraps a single Reservation as a response body and gives it a hand-written kotlinx.serialization
 * serializer. Serializer.serialize opens a structure, passes the one field to the companion's
 * writeSelf as element index 0, and closes the structure. Serializer.deserialize reads element
 * indices until DECODE_DONE, records each index it sees in a bit mask, and builds the object only
 * when the mask shows the field arrived. The descriptor, writeSelf, deserialize and
 * childSerializers must all agree on index 0 and on Reservation.serializer().
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package rental.api

import app.rental.data.Reservation
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Binds the class to the nested Serializer object, so the library uses it for this type wherever
 * it is serialized.
 */
@Serializable(with = DetailedReservationResponse.Serializer::class)
data class DetailedReservationResponse(
    val reservation: Reservation
) {
    override fun toString(): String = "Response(reservation=$reservation)"

    companion object {

        @JvmStatic
        fun writeSelf(self: DetailedReservationResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeSerializableElement(serialDesc, 0, Reservation.serializer(), self.reservation)
        }
    }

    object Serializer : GeneratedSerializer<DetailedReservationResponse> {
        /**
         * The element order in this descriptor sets the indices that writeSelf and deserialize
         * use, and passing this lets the descriptor take its element serializers from
         * childSerializers.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("net.belteria.telvonia.api.API.DetailedReservation.Response", this, 1).apply {
                // false marks the element as not optional, so a payload without it fails in
                // deserialize.
                addElement("reservation", false)
            }

        override fun serialize(encoder: Encoder, value: DetailedReservationResponse) {
            val output = encoder.beginStructure(descriptor)
            writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }

        override fun deserialize(decoder: Decoder): DetailedReservationResponse {
            var reservation0: Reservation? = null
            var bitMask0 = 0
            val input = decoder.beginStructure(descriptor)
            loop@ while (true) {
                when (val i = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    0 -> {
                        // If the index repeats, the value decoded so far is passed back to the
                        // decoder as the previous value.
                        reservation0 = input.decodeSerializableElement(descriptor, 0, Reservation.serializer(), reservation0)
                        bitMask0 = bitMask0 or 1
                    }
                    else -> throw UnknownFieldException(i)
                }
            }
            input.endStructure(descriptor)
            // Bit 0 stands for reservation. Input that yields only DECODE_DONE leaves the mask at
            // 0, and throwMissingFieldException compares it with 0b1 to report the absent name.
            if (bitMask0 != 1) {
                throwMissingFieldException(bitMask0, 0b1, descriptor)
            }
            // The !! cannot fail here, because the mask check above has proved that index 0 was
            // decoded.
            return DetailedReservationResponse(reservation = reservation0!!)
        }

        override fun childSerializers(): Array<KSerializer<out Any?>> {
            return arrayOf(Reservation.serializer())
        }
    }
}
