/*
 * Defines the response to a payment provider confirmation, made of two required booleans, with a
 * hand-written serializer shaped like the request's. Encoding writes both elements through
 * writeSelf between beginStructure and endStructure. Decoding sets one bit per element read and
 * hands the bits to the secondary constructor, which builds the object and then calls checkFields
 * to demand both bits.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package payment.customer

import androidx.annotation.Keep
import app.keystore.SdkUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Both properties are non-null Booleans, so decoding needs no null handling, and a missing element
 * shows only through its bit.
 */
@Serializable(with = ConfirmProviderResponse.ConfirmProviderResponseSerializer::class)
public data class ConfirmProviderResponse (
    val unknownPaymentProvider: Boolean,
    val success: Boolean
) {
    // Used by the serializer; seen holds one bit per decoded element.
    public constructor(seen: Int, unknownPaymentProvider: Boolean, success: Boolean) : this(unknownPaymentProvider, success) {
        // Unlike the request, the check runs in the body after the primary constructor has built
        // the object. A missing element therefore throws after construction but before the caller
        // receives the instance.
        checkFields(seen, unknownPaymentProvider, success)
    }

    /**
     * Printed under the name Response.
     */
    override fun toString(): String =
        "Response(unknownPaymentProvider=$unknownPaymentProvider, success=$success)"

    companion object {

        public fun writeSelf(self: ConfirmProviderResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeBooleanElement(serialDesc, 0, self.unknownPaymentProvider)
            output.encodeBooleanElement(serialDesc, 1, self.success)
        }
    }

    @Keep
    public object ConfirmProviderResponseSerializer : GeneratedSerializer<ConfirmProviderResponse> {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.belteria.payment.api.API.Customer.ConfirmProvider.Response", ConfirmProviderResponseSerializer, 2).apply {
            addElement("unknownPaymentProvider", false)
            addElement("success", false)
        }

        override fun serialize(encoder: Encoder, value: ConfirmProviderResponse ) {
            val output = encoder.beginStructure(descriptor)
            ConfirmProviderResponse.writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }

        override fun deserialize(decoder: Decoder): ConfirmProviderResponse {
            val input = decoder.beginStructure(descriptor)
            var i = 0
            var seenItems = 0
            // Locals start at false, so a missing element would otherwise look like false;
            // seenItems is what tells the two cases apart.
            var unknownPaymentProvider =
                false
            var success = false
            l@ while (true) {
                i = input.decodeElementIndex(descriptor)
                when (i) {
                    -1 -> {
                        break@l
                    }
                    0 -> {
                        unknownPaymentProvider = input.decodeBooleanElement(descriptor, 0)
                        seenItems = seenItems or 0x1
                    }
                    1 -> {
                        success = input.decodeBooleanElement(descriptor, 1)
                        seenItems = seenItems or 0x2
                    }
                    else -> throw UnknownFieldException(i)
                }
            }
            input.endStructure(descriptor)
            // With only success read, seenItems is 0x2, and the constructor's checkFields throws.
            return ConfirmProviderResponse(seenItems, unknownPaymentProvider, success)
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(BooleanSerializer, BooleanSerializer)
    }
}

// Both elements are required; fails when one of them was not decoded.
@Suppress("UNUSED_PARAMETER")
private fun checkFields(seen: Int, unknownPaymentProvider: Boolean, success: Boolean) {
    // 3 covers bits 0 and 1. For seen 2, 2 and 3 = 2, so the missing-field call gets 2 against 3.
    // The boolean values are never read, which is why the unused-parameter warning is suppressed.
    if (3 != (seen and 3)) { SdkUtils.throwMissingField(seen, 3, ConfirmProviderResponse.Companion.serializer().descriptor); throw NullPointerException() }
}
