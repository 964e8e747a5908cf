/*
 * Models the reply to a cancellation invoice request as an optional invoice string plus a required
 * ResponseError slot, and tags both the class and its descriptor with TicketComponent. The
 * GeneratedSerializer uses lowercase "invoice" and "error" keys. serialize wraps writeSelf in a
 * structure, and deserialize reads keys in any order, setting bit 0 or 1 for each key read. The
 * bit-mask constructor then applies the null default for invoice and rejects input without
 * "error".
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import ticketing.TicketComponent

@Serializable(with = CancellationInvoiceResponse.CancellationInvoiceResponseSerializer::class)
@TicketComponent
data class CancellationInvoiceResponse(
    val invoice: String? = null,
    val error: ResponseError?
) {
    // Used by the serializer: seen0 has bit 0 set for a decoded "invoice" and bit 1 for a decoded "error".
    constructor(seen0: Int, invoice: String?, error: ResponseError?) : this(
        if ((seen0 and 1) == 0) null else invoice,
        error
    ) {
        // Example: {"invoice": "x"} gives seen0 = 1, and 1 and 2 = 0, which differs from 2, so the
        // missing "error" is reported through the descriptor.
        if (2 != (seen0 and 2)) throwMissingFieldException(seen0, 2, CancellationInvoiceResponseSerializer.descriptor)
    }

    override fun toString(): String = "Response(invoice=$invoice, error=$error)"

    object CancellationInvoiceResponseSerializer : GeneratedSerializer<CancellationInvoiceResponse> {


        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "net.belteria.ticketing.http.model.shop.CancellationInvoiceRequest.Response",
            this,
            2
        ).apply {
            addElement("invoice", isOptional = true)
            addElement("error", isOptional = false)
            // Records TicketComponent as a class annotation on the descriptor, so code that
            // inspects descriptor annotations sees it as well as the annotation on the class.
            pushClassAnnotation(TicketComponent())
        }

        override fun serialize(encoder: Encoder, value: CancellationInvoiceResponse) {
            val beginStructure = encoder.beginStructure(descriptor)
            CancellationInvoiceResponse.writeSelf(self = value, output0 = beginStructure, serialDesc = descriptor)
            beginStructure.endStructure(descriptor)
        }

        override fun deserialize(decoder: Decoder): CancellationInvoiceResponse {
            val beginStructure = decoder.beginStructure(descriptor)
            var inputType0: String? = null
            var inputType1: ResponseError? = null
            var bitMask0 = 0

            var readAll = true

            loop@ while (readAll) {

                when (val index = beginStructure.decodeElementIndex(descriptor)) {

                    0 -> {

                        // Read through a nullable path, so an explicit null invoice is accepted
                        // and still counts as seen.
                        inputType0 = beginStructure.decodeNullableSerializableElement<String>(
                            descriptor,
                            0,
                            StringSerializer,
                            inputType0
                        )
                        bitMask0 = bitMask0 or 1
                    }

                    1 -> {

                        inputType1 = beginStructure.decodeNullableSerializableElement<ResponseError>(
                            descriptor,
                            1,
                            ResponseError.serializer(),
                            inputType1
                        )
                        bitMask0 = bitMask0 or 2

                    }

                    CompositeDecoder.DECODE_DONE -> readAll = false
                    else -> throw UnknownFieldException(index)
                }
            }
            beginStructure.endStructure(descriptor)
            // The mask is passed along with the values so the constructor can tell absent keys
            // from explicit nulls.
            return CancellationInvoiceResponse(bitMask0, inputType0, inputType1)
        }

        /**
         * Both slots are nullable here, matching the nullable decode and encode calls.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            StringSerializer.nullable,
            ResponseError.serializer().nullable
        )
    }

    companion object {
        @JvmStatic
        fun writeSelf(
            self: CancellationInvoiceResponse,
            output0: CompositeEncoder,
            serialDesc: SerialDescriptor
        ) {
            // A null invoice is left out unless the encoder requests defaults. Decoding that
            // output takes the absent-key branch and rebuilds invoice as null.
            if (output0.shouldEncodeElementDefault(serialDesc, 0) || self.invoice != null)
                output0.encodeNullableSerializableElement<String>(
                    serialDesc,
                    0,
                    StringSerializer,
                    self.invoice
                )
            // The error element is written even when null, so the output always carries the key
            // that deserialize demands.
            output0.encodeNullableSerializableElement(
                serialDesc,
                1,
                ResponseError.serializer(),
                self.error
            )
        }
    }
}
