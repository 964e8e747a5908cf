/*
 * Maps the response to a customer update to and from a structured format with
 * kotlinx.serialization, using a serializer written by hand. CustomerUpdateResponse has four
 * non-null Boolean flags and one nullable redirect URL, described by ResponseSerializer as five
 * required elements indexed 0 to 4. Decoding records each element it sees in a bit mask and fails
 * unless all five arrived. Encoding writes them back in index order through the companion's
 * writeSelf.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(InternalSerializationApi::class)

package payment.customer2

import androidx.annotation.Keep
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Only redirectUrl may be null; the four flags always carry a real true or false once decoded.
 */
@Suppress("CanBeParameter")
@Serializable(with = CustomerUpdateResponse.ResponseSerializer::class)
data class CustomerUpdateResponse(
    val unknownPaymentProvider: Boolean,
    val redirectUrl: String?,
    val httpRedirect: Boolean,
    val requiresDob: Boolean,
    val success: Boolean
) {
    /**
     * Prints with a "Response(" prefix instead of the class name; new fields need adding here by
     * hand.
     */
    override fun toString(): String =
        "Response(unknownPaymentProvider=$unknownPaymentProvider, redirectUrl=$redirectUrl, " +
            "httpRedirect=$httpRedirect, requiresDob=$requiresDob, success=$success)"

    @Keep
    object ResponseSerializer : GeneratedSerializer<CustomerUpdateResponse> {
        /**
         * All five elements are marked not optional, so a key missing from the input fails
         * decoding even when its value would be false or null.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("net.belteria.payment.http.Customer.Update.Response", this, 5).apply {
                addElement("unknownPaymentProvider", false)
                addElement("redirectUrl", false)
                addElement("httpRedirect", false)
                addElement("requiresDob", false)
                addElement("success", false)
            }

        /**
         * Flags use the plain BooleanSerializer. Only index 1 is nullable, and the order must
         * follow the element indices.
         */
        override fun childSerializers(): Array<KSerializer<*>> =
            arrayOf(BooleanSerializer, StringSerializer.nullable, BooleanSerializer, BooleanSerializer, BooleanSerializer)

        /**
         * The loop ends when decodeElementIndex returns -1. The Boolean locals start at false only
         * so that they are initialised, and the mask check below ensures every one of them was
         * actually read.
         */
        override fun deserialize(decoder: Decoder): CustomerUpdateResponse {
            val descriptor = descriptor
            val output = decoder.beginStructure(descriptor)
            // Bit mask of seen elements, bit i for index i.
            var turn = 0
            var unknownPaymentProvider = false
            var redirectUrl: String? = null
            var httpRedirect = false
            var requiresDob = false
            var success = false
            loop@ while (true) {
                val index = output.decodeElementIndex(descriptor)
                when (index) {
                    -1 -> break@loop
                    0 -> {
                        // Flags are read as primitive Booleans, so a null in the input for these
                        // keys cannot be stored here.
                        unknownPaymentProvider = output.decodeBooleanElement(descriptor, 0)
                        turn = turn or 1
                    }
                    1 -> {
                        // The prior value goes back to the decoder; a duplicate key overwrites it,
                        // and an explicit null still counts as present.
                        redirectUrl = output.decodeNullableSerializableElement(descriptor, 1, StringSerializer, redirectUrl)
                        turn = turn or 2
                    }
                    2 -> {
                        httpRedirect = output.decodeBooleanElement(descriptor, 2)
                        turn = turn or 4
                    }
                    3 -> {
                        requiresDob = output.decodeBooleanElement(descriptor, 3)
                        turn = turn or 8
                    }
                    4 -> {
                        success = output.decodeBooleanElement(descriptor, 4)
                        turn = turn or 16
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            output.endStructure(descriptor)
            // All 5 elements are required.
            if (31 != (turn and 31)) {
                // 31 is 2^5 − 1. If requiresDob (index 3) is absent, turn is 1+2+4+16 = 23, 23 and
                // 31 gives 23, which is not 31, so decoding fails.
                throwMissingFieldException(turn, 31, descriptor)
            }
            return CustomerUpdateResponse(
                unknownPaymentProvider = unknownPaymentProvider,
                redirectUrl = redirectUrl,
                httpRedirect = httpRedirect,
                requiresDob = requiresDob,
                success = success
            )
        }

        override fun serialize(encoder: Encoder, value: CustomerUpdateResponse) {
            val descriptor = descriptor
            val output = encoder.beginStructure(descriptor)
            writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }
    }

    companion object {

        /**
         * Booleans use encodeBooleanElement to match the decodeBooleanElement reads, and
         * redirectUrl uses the nullable path, so null is passed through as an element.
         */
        internal fun writeSelf(self: CustomerUpdateResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeBooleanElement(serialDesc, 0, self.unknownPaymentProvider)
            output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer, self.redirectUrl)
            output.encodeBooleanElement(serialDesc, 2, self.httpRedirect)
            output.encodeBooleanElement(serialDesc, 3, self.requiresDob)
            output.encodeBooleanElement(serialDesc, 4, self.success)
        }
    }
}
