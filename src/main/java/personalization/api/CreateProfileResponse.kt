/*
 * Wraps the numeric id returned after a profile is created and converts it to and from
 * kotlinx.serialization formats. serialize places the companion write, which emits the Long at
 * index 0, between beginStructure and endStructure. deserialize reads elements until the decoder
 * signals the end, records the id in a bitmask, and throws MissingFieldException if the id never
 * arrived.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package personalization.api

import androidx.annotation.Keep
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Serializable(with = CreateProfileResponse.CreateProfileResponseSerializer::class)
data class CreateProfileResponse(
    private val id: Long
) {
    override fun toString(): String = "Response(id=$id)"

    @Keep
    object CreateProfileResponseSerializer : GeneratedSerializer<CreateProfileResponse> {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "net.belteria.personalization.api.CreateProfile.Response", this, 1
        ).apply {
            addElement("id", false)
        }

        /**
         * LongSerializer matches the single Long element at index 0.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(LongSerializer)

        override fun serialize(encoder: Encoder, value: CreateProfileResponse) {
            val serialDesc: SerialDescriptor = descriptor
            val output: CompositeEncoder = encoder.beginStructure(serialDesc)
            write(value, output, serialDesc)
            output.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): CreateProfileResponse {
            val serialDesc: SerialDescriptor = descriptor
            val input: CompositeDecoder = decoder.beginStructure(serialDesc)
            // 0L is only a placeholder; an input id of 0 has the same value, which is why presence
            // is tracked in bitMask0 rather than by comparing id.
            var id: Long = 0L
            var bitMask0: Int = 0

            loop@ while (true) {
                // Any index other than 0 or the end marker -1 ends decoding with
                // UnknownFieldException.
                when (val index: Int = input.decodeElementIndex(serialDesc)) {
                    -1 -> break@loop
                    0 -> {
                        id = input.decodeLongElement(serialDesc, 0)
                        bitMask0 = bitMask0 or 1
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            input.endStructure(serialDesc)

            // With no id element bitMask0 stays 0, and 0 and 1 is 0, not 1, so the check fails.
            require(1 == (bitMask0 and 1)) {
                throwMissingFieldException(bitMask0, 1, serialDesc)
            }

            return CreateProfileResponse(id)
        }
    }

    companion object {


        fun write(self: CreateProfileResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeLongElement(serialDesc, 0, self.id)
        }
    }
}
