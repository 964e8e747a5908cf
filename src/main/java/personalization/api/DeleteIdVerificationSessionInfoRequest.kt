/*
 * Carries a single Long session id for a request and serializes it as a one-element structure.
 * serialize hands the write to writeSelf, which emits the id at index 0. deserialize loops over
 * the decoded indices, sets bit 0b1 when index 0 arrives, and builds the request only after
 * checking that bit.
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

@Serializable(with = DeleteIdVerificationSessionInfoRequest.Serializer::class)
data class DeleteIdVerificationSessionInfoRequest(val sessionId: Long) {
    /**
     * Prints only the id, under the label "Request".
     */
    override fun toString(): String = "Request(sessionId=$sessionId)"

    /**
     * Kept from shrinking because it is reached only through the annotation's class reference.
     */
    @Keep
    object Serializer : GeneratedSerializer<DeleteIdVerificationSessionInfoRequest> {
        override fun serialize(
            encoder: Encoder,
            value: DeleteIdVerificationSessionInfoRequest
        ) {
            encoder.encodeStructure(
                descriptor = descriptor,
                block = {
                    DeleteIdVerificationSessionInfoRequest.writeSelf(value, this, descriptor)
                }
            )
        }

        /**
         * Declares sessionId as the single required element, at index 0.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            serialName = "net.belteria.personalization.api.DeleteIdVerificationSessionInfo.Request",
            generatedSerializer = this,
            elementsCount = 1
        ).also {
            it.addElement(name = "sessionId", isOptional = false)
        }

        /**
         * LongSerializer has no nullable wrapper, matching the non-null property.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(LongSerializer)

        /**
         * sessionId starts at 0L only so the local has a value; the bit mask, not this default,
         * records whether the key was read.
         */
        override fun deserialize(decoder: Decoder): DeleteIdVerificationSessionInfoRequest = decoder.decodeStructure(
            descriptor = descriptor,
            block = {
                var sessionId = 0L
                var readFieldsBitMask = 0b0
                loop@ while (true) {
                    when (val index = decodeElementIndex(descriptor = descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break@loop
                        0 -> {
                            readFieldsBitMask = readFieldsBitMask or 0b1
                            // decodeLongElement reads the primitive directly, so the format cannot
                            // supply null here.
                            sessionId = decodeLongElement(
                                descriptor = descriptor,
                                index = 0
                            )
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
                if (0b1 != readFieldsBitMask) {
                    // Reached when index 0 never appeared and the mask is still 0.
                    SdkUtils.throwMissingField(readFieldsBitMask, 0b1, descriptor)
                }
                DeleteIdVerificationSessionInfoRequest(sessionId = sessionId)
            }
        )
    }

    companion object {

        @JvmStatic
        fun writeSelf(
            self: DeleteIdVerificationSessionInfoRequest,
            encoder: CompositeEncoder,
            descriptor: SerialDescriptor
        ) {
            // Writes the id as a primitive long at index 0, which is the only element the decoder
            // accepts.
            encoder.encodeLongElement(
                descriptor = descriptor,
                index = 0,
                value = self.sessionId
            )
        }
    }
}
