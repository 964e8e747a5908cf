/*
 * Converts a TicketTypesResponse, with a nullable list of ticket details and a nullable error, to
 * and from a kotlinx.serialization format. The descriptor in the companion names the two elements
 * "tickets" and "error" and marks both optional. Encoding runs beginStructure, then write, then
 * endStructure. Decoding collects keys in any order into local variables and builds the object
 * once the input is exhausted.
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

@Serializable(with = TicketTypesResponse.Serializer::class)
data class TicketTypesResponse(
    val ticketDetails: List<TicketDetail>? = null,
    val error: ResponseError? = null,
) {
    // Named after the serialized type TicketTypeRequest.Response
    override fun toString(): String = "Response(ticketDetails=$ticketDetails, error=$error)"

    @OptIn(InternalSerializationApi::class)
    @Suppress("JoinDeclarationAndAssignment", "ReplaceJavaStaticMethodWithKotlinAnalog", "unused")
    companion object Serializer : GeneratedSerializer<TicketTypesResponse> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("net.belteria.ticketing.http.model.efa.TicketTypeRequest.Response", this, 2)
                .apply {
                    // The key "tickets" differs from the property ticketDetails, so the JSON field
                    // name must stay in step with the server, not with the Kotlin name.
                    addElement("tickets", true)
                    addElement("error", true)
                }

        override fun serialize(encoder: Encoder, value: TicketTypesResponse) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            write(value, output, serialDesc)
            output.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): TicketTypesResponse {
            val serialDesc = descriptor
            val input = decoder.beginStructure(serialDesc)
            var tickets: List<TicketDetail>? = null
            var error: ResponseError? = null

            var flag = true
            var index = 0
            while (flag) {
                // The decoder returns indices as the keys occur, and DECODE_DONE marks the end of
                // the object.
                val elementIndex = input.decodeElementIndex(serialDesc)
                when (elementIndex) {
                    CompositeDecoder.DECODE_DONE -> flag = false
                    0 -> {
                        index = index or 0x00000001
                        // The element is decoded as a whole list of TicketDetail, and the value
                        // read so far is handed in as previousValue for a repeated key.
                        tickets = input.decodeNullableSerializableElement(serialDesc, 0, ListSerializer(TicketDetail.serializer()), tickets)
                    }
                    1 -> {
                        index = index or 0x00000002
                        error = input.decodeNullableSerializableElement(serialDesc, 1, ResponseError.Serializer, error)
                    }
                    else -> throw UnknownFieldException(elementIndex)
                }
            }
            // Closing the structure comes before building the result, and unread keys leave their
            // null defaults in place.
            input.endStructure(serialDesc)
            return TicketTypesResponse(tickets, error)
        }

        override fun childSerializers(): Array<KSerializer<*>> {
            // The entries stay aligned with the descriptor indices, the nullable list first and
            // the nullable error second.
            return arrayOf(ListSerializer(TicketDetail.serializer()).nullable, ResponseError.Serializer.nullable)
        }

        @JvmStatic
        fun write(self: TicketTypesResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // Each element is emitted when it is non-null or when the format requests defaults.
            // For example, an error-only response with defaults off writes just "error".
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.ticketDetails != null)
                output.encodeNullableSerializableElement(serialDesc, 0, ListSerializer(TicketDetail.serializer()), self.ticketDetails)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.error != null)
                output.encodeNullableSerializableElement(serialDesc, 1, ResponseError.Serializer, self.error)
        }
    }
}
