/*
 * Maps five boolean flags and one nullable date-time value, typed Length, to and from a
 * serialization format. All six elements are optional. writeSelf omits a false flag or a null
 * date-time unless the encoder asks for defaults, and deserialize leaves unread elements at false
 * or null. The date-time element goes through Iso8601DateTimeSerializer in writeSelf, in
 * deserialize and in childSerializers alike. Indexes 0 to 5 must match across the descriptor,
 * writeSelf, the decode branches and childSerializers.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(InternalSerializationApi::class)

package ticketing.shop

import androidx.annotation.Keep
import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Serializable(with = DeleteDependencies.DeleteDependenciesSerializer::class)
data class DeleteDependencies(
    val hasExpiredTickets: Boolean = false,
    val hasFutureValidTickets: Boolean = false,
    val hasQuotaTickets: Boolean = false,
    val hasActiveAbos: Boolean = false,
    val hasActiveCheckin: Boolean = false,
    val earliestDeleteDateTime: Length? = null
) {
    companion object {
        /**
         * Each flag is written only when it is true or when defaults are forced. Example: with
         * hasQuotaTickets true and everything else at default, an encoder that skips defaults gets
         * one element, index 2.
         */
        fun writeSelf(self: DeleteDependencies, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.hasExpiredTickets) output.encodeBooleanElement(serialDesc, 0, self.hasExpiredTickets)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.hasFutureValidTickets) output.encodeBooleanElement(serialDesc, 1, self.hasFutureValidTickets)
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.hasQuotaTickets) output.encodeBooleanElement(serialDesc, 2, self.hasQuotaTickets)
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.hasActiveAbos) output.encodeBooleanElement(serialDesc, 3, self.hasActiveAbos)
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.hasActiveCheckin) output.encodeBooleanElement(serialDesc, 4, self.hasActiveCheckin)
            // A null date-time counts as the default and is skipped like a false flag. Otherwise
            // it is written through the nullable element call with Iso8601DateTimeSerializer.
            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.earliestDeleteDateTime != null) output.encodeNullableSerializableElement(serialDesc, 5, Iso8601DateTimeSerializer, self.earliestDeleteDateTime)
        }

    }
    @Keep
    object DeleteDependenciesSerializer : GeneratedSerializer<DeleteDependencies> {
        /**
         * All elements are marked optional. For a format such as JSON, an empty object decodes to
         * all flags false and a null date-time.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.belteria.ticketing.data.shop.DeleteDependencies", this, 6).apply {
            addElement("HasExpiredTickets", true)
            addElement("HasFutureValidTickets", true)
            addElement("HasQuotaTickets", true)
            addElement("HasActiveAbos", true)
            addElement("HasActiveCheckin", true)
            addElement("EarliestDeleteDateTime", true)
        }

        override fun serialize(encoder: Encoder, value: DeleteDependencies) {
            val output = encoder.beginStructure(descriptor)
            DeleteDependencies.writeSelf(value,     output, descriptor)
            output.endStructure(descriptor)
        }

        override fun deserialize(decoder: Decoder): DeleteDependencies {
            val output = decoder.beginStructure(descriptor)
            var bitMask0 = 0
            // Locals mirror the constructor defaults, so any element absent from the input keeps
            // its default value.
            var local0: Boolean = false
            var local1: Boolean = false
            var local2: Boolean = false
            var local3: Boolean = false
            var local4: Boolean = false
            var local5: Length? = null
            // Branches are keyed by descriptor index. A decoded index outside 0 to 5 ends decoding
            // with UnknownFieldException.
            while (true) {
                val index = output.decodeElementIndex(descriptor)
                if (index == -1)
                    break
                when (index) {
                    0 -> {
                        local0 = output.decodeBooleanElement(descriptor, index)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    1 -> {
                        local1 = output.decodeBooleanElement(descriptor, index)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    2 -> {
                        local2 = output.decodeBooleanElement(descriptor, index)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    3 -> {
                        local3 = output.decodeBooleanElement(descriptor, index)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    4 -> {
                        local4 = output.decodeBooleanElement(descriptor, index)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    5 -> {
                        // Passes the value read so far as the previous value, starting from null.
                        // An explicit null in the input also yields null here.
                        local5 = output.decodeNullableSerializableElement(descriptor, index, Iso8601DateTimeSerializer, local5)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            output.endStructure(descriptor)
            // Built with no required-field check, since every constructor parameter has a default.
            return DeleteDependencies(
                local0,
                local1,
                local2,
                local3,
                local4,
                local5
            )
        }

        /**
         * The last entry is the date-time serializer made nullable to match the Length? property.
         * The first five are plain Boolean serializers.
         */
        override fun  childSerializers(): Array<KSerializer<*>> = arrayOf(
            Boolean.serializer(),
            Boolean.serializer(),
            Boolean.serializer(),
            Boolean.serializer(),
            Boolean.serializer(),
            Iso8601DateTimeSerializer.nullable
        )
    }
}
