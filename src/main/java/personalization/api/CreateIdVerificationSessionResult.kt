/*
 * Holds the id and session URL returned for an identity verification session and maps them to and
 * from kotlinx.serialization formats. serialize opens a structure, lets the companion write emit
 * both strings by index, and closes it. deserialize reads elements in whatever order the decoder
 * yields them, marks each one in a bitmask, and refuses to build a result unless both were
 * present. Indices 0 and 1 must agree across descriptor, childSerializers, write and deserialize.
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@Serializable(with = CreateIdVerificationSessionResult.CreateIdVerificationSessionResultSerializer::class)
data class CreateIdVerificationSessionResult(
    private val id: String,
    private val sessionUrl: String
) {
    override fun toString(): String = "Result(id=$id, sessionUrl=$sessionUrl)"

    @Keep
    object CreateIdVerificationSessionResultSerializer : GeneratedSerializer<CreateIdVerificationSessionResult> {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "net.belteria.personalization.api.CreateIdVerificationSession.Result", this, 2
        ).apply {
            addElement("id", false)
            addElement("sessionUrl", false)
        }

        /**
         * Child serializers are listed in element index order, one for each descriptor element.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer)

        override fun serialize(encoder: Encoder, value: CreateIdVerificationSessionResult) {
            val serialDesc: SerialDescriptor = descriptor
            val output: CompositeEncoder = encoder.beginStructure(serialDesc)
            write(value, output, serialDesc)
            output.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): CreateIdVerificationSessionResult {
            val serialDesc: SerialDescriptor = descriptor
            val input: CompositeDecoder = decoder.beginStructure(serialDesc)

            // Nullable locals stand for "not yet seen"; the non-null constructor parameters are
            // filled only after the mask check.
            var id: String? = null
            var sessionUrl: String? = null
            var bitMask0: Int = 0

            loop@ while (true) {
                // The decoder returns -1 when no elements remain; a repeated key simply overwrites
                // the earlier value and sets the same bit again.
                when (val index: Int = input.decodeElementIndex(serialDesc)) {
                    -1 -> break@loop
                    0 -> {
                        id = input.decodeStringElement(serialDesc, 0)
                        bitMask0 = bitMask0 or 1
                    }
                    1 -> {
                        sessionUrl = input.decodeStringElement(serialDesc, 1)
                        bitMask0 = bitMask0 or 2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            input.endStructure(serialDesc)

            // Both bits must be set: with only id decoded, bitMask0 is 1, 1 and 3 is 1, not 3, so
            // MissingFieldException reports sessionUrl as missing.
            require((1 + 2) == (bitMask0 and (1 + 2))) {
                throwMissingFieldException(bitMask0, (1 + 2), serialDesc)
            }

            // Passing the check means both locals hold decoded strings, so these !! never throw.
            return CreateIdVerificationSessionResult(id!!, sessionUrl!!)
        }
    }

    companion object {


        fun write(self: CreateIdVerificationSessionResult, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeStringElement(serialDesc, 0, self.id)
            output.encodeStringElement(serialDesc, 1, self.sessionUrl)
        }
    }
}
