/*
 * Models the reply to a subscription cancellation as a success flag plus a ResponseError slot,
 * with a GeneratedSerializer that maps them to "Success" (optional) and "Error" (required).
 * writeSelf emits the flag only when it is true or defaults are requested, and it always emits
 * Error. deserialize gathers keys in any order into locals plus a bit mask and builds the object
 * through the bit-mask constructor. That constructor falls back to false for a missing "Success"
 * and throws when "Error" is absent.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.ticket3

import kotlinx.serialization.InternalSerializationApi
import app.backend2.ResponseError
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = CancelSubscriptionResponse.CancelSubscriptionResponseSerializer::class)
data class CancelSubscriptionResponse(
    val success: Boolean = false,
    val error: ResponseError? = null
) {
    // Used by the serializer: seen0 has bit 0 set for a decoded "Success" and bit 1 for a decoded "Error".
    constructor(seen0: Int, success: Boolean, error: ResponseError?) : this(
        if ((seen0 and 1) == 0) false else success,
        error
    ) {
        // The primary constructor gives error a null default, but decoding still requires the
        // "Error" key. Input with only "Success": true yields seen0 = 1, so this check throws.
        if (2 != (seen0 and 2)) throwMissingFieldException(seen0, 2, CancelSubscriptionResponseSerializer.descriptor)
    }

    override fun toString(): String = "Response(success=$success, error=$error)"

    object CancelSubscriptionResponseSerializer : GeneratedSerializer<CancelSubscriptionResponse> {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.belteria.ticketing.http.model.shop.CancelSubscriptionRequest.Response", this, 2).apply {
            addElement("Success", isOptional = true)
            addElement("Error", isOptional = false)
        }

        override fun serialize(encoder: Encoder, value: CancelSubscriptionResponse) {
            val beginStructure = encoder.beginStructure(descriptor)
            CancelSubscriptionResponse.writeSelf(value, beginStructure, descriptor)
            beginStructure.endStructure(descriptor)
        }

        override fun deserialize(decoder: Decoder): CancelSubscriptionResponse {
            val beginStructure = decoder.beginStructure(descriptor)
            // false matches the property default. The constructor ignores this value anyway when
            // bit 0 is unset.
            var inputType0 = false
            var inputType1: ResponseError? = null
            var bitMask0 = 0

            var readAll = true

            loop@ while (readAll) {

                when (val index = beginStructure.decodeElementIndex(descriptor)) {

                    0 -> {

                        inputType0 = beginStructure.decodeBooleanElement(descriptor, 0)
                        bitMask0 = bitMask0 or 1

                    }


                    1 -> {

                        inputType1 = beginStructure.decodeNullableSerializableElement<ResponseError>(descriptor, 1, ResponseError.serializer(), inputType1)
                        bitMask0 = bitMask0 or 2

                    }

                    CompositeDecoder.DECODE_DONE -> readAll = false
                    else -> throw UnknownFieldException(index)
                }
            }
            beginStructure.endStructure(descriptor)
            return CancelSubscriptionResponse(bitMask0, inputType0, inputType1)
        }

        /**
         * Boolean is non-null, so its serializer is not wrapped in nullable, unlike the
         * ResponseError slot.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            BooleanSerializer,
            ResponseError.serializer().nullable
        )


    }

    companion object {
        @JvmStatic
        fun writeSelf(self: CancelSubscriptionResponse, output0: CompositeEncoder, `serialDesc`: SerialDescriptor) {

            // Because false is the default, CancelSubscriptionResponse(success = false, error = x)
            // is written without a "Success" element unless the encoder asks for defaults.
            // Decoding that output gets false back through the constructor.
            if (output0.shouldEncodeElementDefault(serialDesc, 0) || self.success) output0.encodeBooleanElement(serialDesc, 0, self.success)


            // Error is encoded even when null, so the output passes the required-key check on
            // decoding.
            output0.encodeNullableSerializableElement(serialDesc, 1, ResponseError.serializer(), self.error)

        }
    }
}
