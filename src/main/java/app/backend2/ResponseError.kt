@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.backend2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Field names follow the capitalised JSON keys.
 */
@Serializable(with = ResponseError.Serializer::class)
data class ResponseError(
    @SerialName("Subject") private val subject: String,
    @SerialName("Message") val message: String,
    @SerialName("MessageId") val messageID: Int
) {
    /**
     * Leaves the subject empty for errors built in code, since only message and id matter to
     * callers.
     */
    constructor(message: String, messageID: Int) : this("", message, messageID)

    object Serializer : GeneratedSerializer<ResponseError> {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.backend2.ResponseError", this, 3).apply {
            addElement("Subject", isOptional = false)
            addElement("Message", isOptional = false)
            addElement("MessageId", isOptional = false)
        }

        override fun serialize(encoder: Encoder, value: ResponseError) {
            val output = encoder.beginStructure(descriptor)
            output.encodeStringElement(descriptor, 0, value.subject)
            output.encodeStringElement(descriptor, 1, value.message)
            output.encodeIntElement(descriptor, 2, value.messageID)
            output.endStructure(descriptor)
        }

        override fun deserialize(decoder: Decoder): ResponseError {
            val input = decoder.beginStructure(descriptor)
            var subject = ""
            var message = ""
            var messageID = 0
            var seen = 0
            while (true) {
                when (val index = input.decodeElementIndex(descriptor)) {
                    0 -> {
                        subject = input.decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        message = input.decodeStringElement(descriptor, 1)
                        seen = seen or 2
                    }
                    2 -> {
                        messageID = input.decodeIntElement(descriptor, 2)
                        seen = seen or 4
                    }
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw UnknownFieldException(index)
                }
            }
            input.endStructure(descriptor)
            // All three keys are required.
            if (seen != 7) throwMissingFieldException(seen, 7, descriptor)
            return ResponseError(subject, message, messageID)
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer, IntSerializer)
    }

    companion object {
        fun serializer(): KSerializer<ResponseError> = Serializer
    }
}
