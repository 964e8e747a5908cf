/*
 * Maps an order-creation response, holding a ticket list, a redirect URL and a nullable log
 * message, to and from any kotlinx.serialization format. The serializer object's serialize opens a
 * structure, hands the value to the companion's writeSelf to write the three elements by index,
 * then closes it. Its deserialize reads elements in whatever order the decoder reports them and
 * records each one in a bit mask. It refuses to build the object unless all three were seen.
 * Element indexes 0, 1 and 2 must stay in step across the descriptor, writeSelf, the decode
 * branches and childSerializers.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(InternalSerializationApi::class)

package ticketing.shop

import androidx.annotation.Keep
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = CreateOrderRequestResult.CreateOrderRequestResultSerializer::class)
data class CreateOrderRequestResult(
    val myTickets: List<Ticket>,
    val redirectUrl: String,
    val logMessage: LogMessage?
) {
    companion object {
        /**
         * Slot 0 holds the list serializer, built once and shared by encoding and decoding. Slots
         * 1 and 2 stay null because those elements use the built-in string element calls and
         * LogMessageSerializer directly.
         */
        private val childSerializers: Array<KSerializer<*>?> = arrayOf(
            ListSerializer(Ticket.serializer()),
            null,
            null
        )

        /**
         * Writes all three elements unconditionally, with no default check. A null logMessage goes
         * out as an explicit null through the nullable element call.
         */
        @Suppress("UNCHECKED_CAST")
        fun writeSelf(self: CreateOrderRequestResult, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeSerializableElement(serialDesc, 0, childSerializers[0] as KSerializer<List<Ticket>>, self.myTickets)
            output.encodeStringElement(serialDesc, 1, self.redirectUrl)
            output.encodeNullableSerializableElement(serialDesc, 2, LogMessageSerializer, self.logMessage)
        }

    }

    @Keep
    object CreateOrderRequestResultSerializer : GeneratedSerializer<CreateOrderRequestResult> {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.belteria.ticketing.data.shop.CreateOrderRequestResult", this, 3).apply {
            addElement("myTickets", false)
            addElement("redirectUrl", false)
            // Marked not optional although the property is nullable, so the key must be present on
            // input; an explicit null still satisfies it.
            addElement("logMessage", false)
        }

        override fun serialize(encoder: Encoder, value: CreateOrderRequestResult) {
            val output = encoder.beginStructure(descriptor)
            CreateOrderRequestResult.writeSelf(value,     output, descriptor)
            output.endStructure(descriptor)
        }

        @Suppress("UNCHECKED_CAST")
        override fun deserialize(decoder: Decoder): CreateOrderRequestResult {
            val output = decoder.beginStructure(descriptor)
            val serializers = childSerializers
            var bitMask0 = 0
            var local0: List<Ticket>? = null
            var local1: String? = null
            var local2: LogMessage? = null
            while (true) {
                // A return of -1 means the decoder has no more elements. Any other value is a
                // descriptor index.
                val index = output.decodeElementIndex(descriptor)
                if (index == -1)
                    break
                when (index) {
                    0 -> {
                        // Receives the list read so far as the previous value, starting from null.
                        local0 = output.decodeSerializableElement(descriptor, index, serializers[index] as KSerializer<List<Ticket>>, local0)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    1 -> {
                        local1 = output.decodeStringElement(descriptor, index)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    2 -> {
                        local2 = output.decodeNullableSerializableElement(descriptor, index, LogMessageSerializer, local2)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            output.endStructure(descriptor)
            // all three elements are required
            if (bitMask0 and 0b111 != 0b111)
                // Example: input lacking redirectUrl leaves the mask at 0b101, which differs from
                // 0b111, so this throws an exception built from the mask and the descriptor.
                throwMissingFieldException(bitMask0, 0b111, descriptor)
            // The mask check proves local0 and local1 were assigned from the input before these
            // casts run. local2 may still be null.
            return CreateOrderRequestResult(
                local0 as List<Ticket>,
                local1 as String,
                local2
            )
        }

        /**
         * Returns the element serializers in index order. The list entry is reused from the shared
         * array, and logMessage is wrapped as nullable to match its type.
         */
        override fun  childSerializers(): Array<KSerializer<*>> = arrayOf(
            childSerializers[0]!!,
            String.serializer(),
            LogMessageSerializer.nullable
        )
    }
}
