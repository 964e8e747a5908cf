/*
 * Describes a profile-creation request made of a provider name, an idToken that may be null and an
 * optional baseUrl, and encodes or decodes it with a hand-written kotlinx.serialization
 * serializer. On output the companion write always emits provider and idToken, and emits baseUrl
 * only under the condition in write. On input each decoded element sets a bit in bitMask0, and
 * only provider and idToken are demanded. A missing baseUrl therefore decodes to null, which is
 * also its constructor default.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package personalization.api

import androidx.annotation.Keep
import kotlinx.serialization.internal.throwMissingFieldException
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

@Serializable(with = CreateProfileRequest.CreateProfileRequestSerializer::class)
data class CreateProfileRequest(
    val provider: String,
    val idToken: String?,
    val baseUrl: String?=null,
) {
    override fun toString(): String = "Request(provider=$provider, idToken=$idToken, baseUrl=$baseUrl)"

    @Keep
    object CreateProfileRequestSerializer : GeneratedSerializer<CreateProfileRequest> {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "net.belteria.personalization.api.CreateProfile.Request", this, 3
        ).apply {
            addElement("provider", false)
            addElement("idToken", false)
            // true marks baseUrl as optional, so input may omit it and the mask check ignores bit
            // 4; idToken, though nullable, is required to appear.
            addElement("baseUrl", true)
        }

        /**
         * Index order matters here: the first element is non-null, and the other two accept null.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer.nullable, StringSerializer.nullable)

        override fun serialize(encoder: Encoder, value: CreateProfileRequest) {
            val serialDesc: SerialDescriptor = descriptor
            val output: CompositeEncoder = encoder.beginStructure(serialDesc)
            write(value, output, serialDesc)
            output.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): CreateProfileRequest {
            val serialDesc: SerialDescriptor = descriptor
            val input: CompositeDecoder = decoder.beginStructure(serialDesc)
            var provider: String? = null
            var idToken: String? = null
            var baseUrl: String? = null
            var bitMask0: Int = 0

            loop@ while (true) {
                when (val index: Int = input.decodeElementIndex(serialDesc)) {
                    -1 -> break@loop
                    0 -> {
                        provider = input.decodeStringElement(serialDesc, 0)
                        bitMask0 = bitMask0 or 1
                    }
                    1 -> {
                        // idToken goes through a nullable decode so that an explicit null is
                        // accepted; the current value is passed to the decoder as the previous
                        // value.
                        idToken = input.decodeNullableSerializableElement(serialDesc, 1, StringSerializer, idToken)
                        bitMask0 = bitMask0 or 2
                    }
                    2 -> {
                        baseUrl = input.decodeNullableSerializableElement(serialDesc, 2, StringSerializer, baseUrl)
                        bitMask0 = bitMask0 or 4
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            input.endStructure(serialDesc)

            // Only bits 1 and 2 are required. Input with provider and baseUrl but no idToken gives
            // 1 or 4 = 5, and 5 and 3 = 1, not 3, so decoding fails even though idToken may be
            // null.
            require((1 + 2) == (bitMask0 and (1 + 2))) {
                throwMissingFieldException(bitMask0, (1 + 2), serialDesc)
            }

            // baseUrl stays null when it was absent, which matches the constructor default.
            return CreateProfileRequest(provider!!, idToken, baseUrl)
        }

    }

    companion object {


        /**
         * Elements are written in index order, and each is tagged with its descriptor index so
         * that formats can pair values with names.
         */
        fun write(self: CreateProfileRequest, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeStringElement(serialDesc, 0, self.provider)
            output.encodeNullableSerializableElement(serialDesc, 1,
                StringSerializer, self.idToken)
            // baseUrl is optional: written only when defaults are encoded or it is set
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.baseUrl != null) {
                output.encodeNullableSerializableElement(serialDesc, 2,
                    StringSerializer, self.baseUrl)
            }
        }
    }
}
