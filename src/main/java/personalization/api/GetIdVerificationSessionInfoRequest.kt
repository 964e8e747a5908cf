/*
 * Wraps one Long session id for a lookup request and serializes it as a single-element structure.
 * writeSelf writes the id at index 0. deserialize reads elements until DECODE_DONE, sets bit 0b1
 * when index 0 arrives, and checks that bit before constructing the request.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package personalization.api

import app.keystore.SdkUtils
import androidx.annotation.Keep
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Serializable(with = GetIdVerificationSessionInfoRequest.Serializer::class)
data class GetIdVerificationSessionInfoRequest(val sessionId: Long) {
    /**
     * Prints only the id, under the label "Request".
     */
    override fun toString(): String = "Request(sessionId=$sessionId)"

    /**
     * Kept from shrinking because only the annotation's class reference reaches it.
     */
    @Keep
    object Serializer : GeneratedSerializer<GetIdVerificationSessionInfoRequest> {
        override fun serialize(encoder: Encoder, value: GetIdVerificationSessionInfoRequest) {
            encoder.encodeStructure(
                descriptor = descriptor,
                block = {
                    GetIdVerificationSessionInfoRequest.writeSelf(value, this, descriptor)
                }
            )
        }

        /**
         * Declares sessionId as the single required element, at index 0.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            serialName = "net.belteria.personalization.api.GetIdVerificationSessionInfo.Request",
            generatedSerializer = this,
            elementsCount = 1
        ).also {
            it.addElement(name = "sessionId", isOptional = false)
        }

        /**
         * A non-null LongSerializer, matching the property type.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(LongSerializer)

        /**
         * The 0L start value only initialises the local; whether the id was actually read is
         * decided by the mask.
         */
        override fun deserialize(decoder: Decoder): GetIdVerificationSessionInfoRequest = decoder.decodeStructure(
            descriptor = descriptor,
            block = {
                var sessionId = 0L
                var readFieldsBitMask = 0b0
                loop@ while (true) {
                    // Any index other than 0 raises UnknownFieldException.
                    when (val index = decodeElementIndex(descriptor = descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break@loop
                        0 -> {
                            readFieldsBitMask = readFieldsBitMask or 0b1
                            sessionId = decodeLongElement(
                                descriptor = descriptor,
                                index = 0
                            )
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
                if (0b1 != readFieldsBitMask) {
                    // A mask of 0 here means the key never appeared.
                    SdkUtils.throwMissingField(readFieldsBitMask, 0b1, descriptor)
                }
                GetIdVerificationSessionInfoRequest(sessionId = sessionId)
            }
        )
    }

    companion object {

        @JvmStatic
        fun writeSelf(
            self: GetIdVerificationSessionInfoRequest,
            encoder: CompositeEncoder,
            descriptor: SerialDescriptor
        ) {
            // Writes the id as a primitive long at index 0.
            encoder.encodeLongElement(
                descriptor = descriptor,
                index = 0,
                value = self.sessionId
            )
        }
    }
}
