/*
 * Converts the reply to a cancellation request: an optional canceled reservation plus an optional
 * RentalError, as required by BaseResponse. write emits both elements through nullable
 * serializers. deserialize collects them in any order, tracks which keys arrived in a two-bit mask
 * and insists that both keys appeared, even when their values are null. The CanceledReservation
 * element reuses that class's own serializer object, and the error element uses
 * RentalError.serializer(), so changes to either nested type flow through here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package telvonia.http

import telvonia.RentalError
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Serializable(with = CancelReservationResponse.CancelReservationResponseSerializer::class)
data class CancelReservationResponse(val canceledReservation: CanceledReservation?, override val error: RentalError?) :
    BaseResponse {

    companion object {
        @JvmStatic
        fun write(self: CancelReservationResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // A null value is passed on to the encoder, not skipped here, so the element is still
            // offered to the format even when it has no reservation.
            output.encodeNullableSerializableElement(
                serialDesc,
                0,
                CanceledReservation.CanceledReservationSerializer,
                self.canceledReservation
            )
            output.encodeNullableSerializableElement(serialDesc, 1, RentalError.serializer(), self.error)
        }

    }

    /**
     * The text starts with "Response", not the class name.
     */
    override fun toString(): String = "Response(canceledReservation=$canceledReservation, error=$error)"
    object CancelReservationResponseSerializer : GeneratedSerializer<CancelReservationResponse> {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "net.belteria.telvonia.http.CancelReservation.Response",
            this,
            2
        ).apply {
            // Both keys are marked required even though their values may be null, so input must
            // carry each key, if only as an explicit null.
            addElement("canceledReservation", false)
            addElement("error", false)
        }

        /**
         * Index order must match the descriptor: 0 is the nullable reservation serializer and 1 is
         * the nullable error serializer.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            CanceledReservation.CanceledReservationSerializer.nullable,
            RentalError.serializer().nullable
        )

        override fun deserialize(decoder: Decoder): CancelReservationResponse {
            val descriptor = descriptor
            val composite = decoder.beginStructure(descriptor)

            var flag = true
            // Bit 0 records the canceledReservation key and bit 1 records the error key. Only
            // whether a key was present counts, not whether its value was non-null.
            var bitMask0 = 0
            var local0: CanceledReservation? = null
            var local1: RentalError? = null
            loop@ while (flag) {
                when (val i = composite.decodeElementIndex(descriptor)) {
                    -1 -> flag = false
                    0 -> {
                        // local0 is handed in as the element's previous value, so if the key
                        // appears twice the decoder receives what was decoded first.
                        local0 = composite.decodeNullableSerializableElement(
                            descriptor,
                            0,
                            CanceledReservation.CanceledReservationSerializer,
                            local0
                        )
                        bitMask0 = bitMask0 or (1 shl 0)
                    }
                    1 -> {
                        local1 = composite.decodeNullableSerializableElement(
                            descriptor,
                            1,
                            RentalError.serializer(),
                            local1
                        )
                        bitMask0 = bitMask0 or (1 shl 1)
                    }
                    else -> throw UnknownFieldException(i)
                }
            }
            composite.endStructure(descriptor)
            // Example: a body that holds only the error key gives bitMask0 = 2, and 2 and 3 is 2,
            // not 3, so MissingFieldException is thrown. The NullPointerException only ends the
            // branch for the type checker.
            if (3 != bitMask0 and 3) {
                throwMissingFieldException(bitMask0, 3, descriptor)
                throw NullPointerException()
            } else {
                // Both fields may be null, or both set. Nothing here requires exactly one of them,
                // so callers must check each one.
                return CancelReservationResponse(local0, local1)
            }
        }

        override fun serialize(encoder: Encoder, value: CancelReservationResponse) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            CancelReservationResponse.write(value, output, serialDesc)
            output.endStructure(serialDesc)
        }
    }

}
