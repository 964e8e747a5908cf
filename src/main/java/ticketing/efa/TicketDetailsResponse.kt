/*
 * Converts a TicketDetailsResponse to and from any kotlinx.serialization format through the
 * companion serializer below. The descriptor declares two optional elements: the single ticket
 * under the key "ticket" at index 0 and the error under "error" at index 1. serialize opens a
 * structure, hands the fields to write and closes it. deserialize reads keys in whatever order the
 * input supplies until the decoder reports completion. Both fields are nullable and default to
 * null, so a payload may hold a ticket, an error, both or neither.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package ticketing.efa

import app.backend2.ResponseError
import kotlinx.serialization.InternalSerializationApi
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
import ticketing.data.TicketDetail

@Serializable(with = TicketDetailsResponse.Serializer::class)
data class TicketDetailsResponse(
    val ticketDetail: TicketDetail? = null,
    val error: ResponseError? = null,
) {
    // Named after the serialized type TicketDetailsRequest.Response
    override fun toString(): String = "Response(ticketDetail=$ticketDetail, error=$error)"

    @OptIn(InternalSerializationApi::class)
    @Suppress("JoinDeclarationAndAssignment", "ReplaceJavaStaticMethodWithKotlinAnalog", "unused")
    companion object Serializer : GeneratedSerializer<TicketDetailsResponse> {
        /**
         * The indices 0 and 1 assigned here are the ones write, deserialize and childSerializers
         * rely on, and the element count 2 passed to the constructor must equal the number of
         * addElement calls.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("net.belteria.ticketing.http.model.efa.TicketDetailsRequest.Response", this, 2)
                .apply {
                    // The wire key is "ticket" rather than the property name ticketDetail, and the
                    // true flag marks it optional, so an absent key leaves the null default.
                    addElement("ticket", true)
                    addElement("error", true)
                }

        override fun serialize(encoder: Encoder, value: TicketDetailsResponse) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            write(value, output, serialDesc)
            output.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): TicketDetailsResponse {
            val serialDesc = descriptor
            val input = decoder.beginStructure(serialDesc)
            var ticketDetail: TicketDetail? = null
            var error: ResponseError? = null

            var flag = true
            var index = 0
            while (flag) {
                // Indices arrive in input order, so for an object written with error first and
                // then ticket, this yields 1, then 0, then DECODE_DONE.
                val elementIndex = input.decodeElementIndex(serialDesc)
                when (elementIndex) {
                    CompositeDecoder.DECODE_DONE -> flag = false
                    0 -> {
                        index = index or 0x00000001
                        // Passing the value already read as previousValue means a key that appears
                        // twice is decoded again with the earlier result handed in.
                        ticketDetail = input.decodeNullableSerializableElement(
                            descriptor = serialDesc,
                            index = 0,
                            deserializer = TicketDetail.serializer(),
                            previousValue = ticketDetail,
                        )
                    }
                    1 -> {
                        index = index or 0x00000002
                        error = input.decodeNullableSerializableElement(
                            descriptor = serialDesc,
                            index = 1,
                            deserializer = ResponseError.Serializer,
                            previousValue = error,
                        )
                    }
                    else -> throw UnknownFieldException(elementIndex)
                }
            }
            // The structure is closed before the object is built, so a decoder failure at the end
            // of the object stops construction.
            input.endStructure(serialDesc)
            return TicketDetailsResponse(
                ticketDetail = ticketDetail,
                error = error,
            )
        }

        /**
         * The array order must follow the descriptor indices, with the ticket serializer at 0 and
         * the error serializer at 1, each wrapped as nullable.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                TicketDetail.serializer().nullable,
                ResponseError.Serializer.nullable,
            )
        }

        @JvmStatic
        fun write(self: TicketDetailsResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // An element is written when the format asks for defaults or when the value is not
            // null. With both fields null and defaults off, the result is an empty structure.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.ticketDetail != null)
                output.encodeNullableSerializableElement(serialDesc, 0, TicketDetail.serializer(), self.ticketDetail)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.error != null)
                output.encodeNullableSerializableElement(serialDesc, 1, ResponseError.Serializer, self.error)
        }
    }
}
