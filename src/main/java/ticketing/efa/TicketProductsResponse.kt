/*
 * Converts a TicketProductsResponse, which holds a list of ticket details and an optional error,
 * to and from a kotlinx.serialization format. The companion's descriptor maps the list to the key
 * "tickets" and the error to "error". serialize wraps write in a begin/end structure pair, while
 * deserialize loops over whatever keys are present. A missing key leaves that field null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package ticketing.efa

import app.backend2.ResponseError
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import ticketing.data.TicketDetail

@Serializable(with = TicketProductsResponse.Serializer::class)
data class TicketProductsResponse(
    val ticketDetails: List<TicketDetail>? = null,
    val error: ResponseError? = null,
) {
    // Named after the serialized type TicketProductRequest.Response
    override fun toString(): String = "Response(ticketDetails=$ticketDetails, error=$error)"

    @OptIn(InternalSerializationApi::class)
    @Suppress("JoinDeclarationAndAssignment", "ReplaceJavaStaticMethodWithKotlinAnalog", "unused")
    companion object Serializer : GeneratedSerializer<TicketProductsResponse> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("net.belteria.ticketing.http.model.efa.TicketProductRequest.Response", this, 2)
                .apply {
                    // The list is serialized under "tickets", not under the property name
                    // ticketDetails. Being optional, it may be absent, which yields null rather
                    // than an empty list.
                    addElement("tickets", true)
                    addElement("error", true)
                }

        override fun serialize(encoder: Encoder, value: TicketProductsResponse) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            write(value, output, serialDesc)
            output.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): TicketProductsResponse {
            val serialDesc = descriptor
            val input = decoder.beginStructure(serialDesc)
            var tickets: List<TicketDetail>? = null
            var error: ResponseError? = null

            var flag = true
            var index = 0
            while (flag) {
                // Each pass handles one key present in the input, in input order. The loop ends
                // only on DECODE_DONE.
                val elementIndex = input.decodeElementIndex(serialDesc)
                when (elementIndex) {
                    CompositeDecoder.DECODE_DONE -> flag = false
                    0 -> {
                        index = index or 0x00000001
                        // A fresh ListSerializer of TicketDetail decodes the whole array. An
                        // explicit null in the input also gives null here.
                        tickets = input.decodeNullableSerializableElement(serialDesc, 0, ListSerializer(TicketDetail.serializer()), tickets)
                    }
                    1 -> {
                        index = index or 0x00000002
                        error = input.decodeNullableSerializableElement(serialDesc, 1, ResponseError.Serializer, error)
                    }
                    else -> throw UnknownFieldException(elementIndex)
                }
            }
            // Results are only passed to the constructor after endStructure returns, and they go
            // in positional order: the list first, then the error.
            input.endStructure(serialDesc)
            return TicketProductsResponse(tickets, error)
        }

        override fun childSerializers(): Array<KSerializer<*>> {
            // Serializers are listed in descriptor index order: the nullable list at 0 and the
            // nullable error at 1.
            return arrayOf(ListSerializer(TicketDetail.serializer()).nullable, ResponseError.Serializer.nullable)
        }

        @JvmStatic
        fun write(self: TicketProductsResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // A null list is skipped unless the format encodes defaults. An empty list is not
            // null, so it is always written.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.ticketDetails != null)
                output.encodeNullableSerializableElement(serialDesc, 0, ListSerializer(TicketDetail.serializer()), self.ticketDetails)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.error != null)
                output.encodeNullableSerializableElement(serialDesc, 1, ResponseError.Serializer, self.error)
        }
    }
}
