/*
 * Converts the result of a photo upload, a success flag and an optional file name, for
 * kotlinx.serialization formats. serialize opens a structure, lets the companion's write emit the
 * boolean and then the nullable string, and closes the structure. deserialize accepts the two
 * elements in any order, records each in a bit mask, and requires both keys to be present, with
 * the file name allowed to be null. The indices in write, the descriptor and childSerializers have
 * to agree.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package telvonia.http

import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@Serializable(with = UploadPhotoResponse.UploadPhotoResponseSerializer::class)
data class UploadPhotoResponse(val success: Boolean, val fileName: String?) {

    companion object {
        @JvmStatic
        fun write(self: UploadPhotoResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // The boolean is always written. The file name goes through the nullable path, so a
            // null is still passed to the encoder.
            output.encodeBooleanElement(serialDesc, 0, self.success)
            output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer, self.fileName)
        }

    }

    /**
     * The text starts with "Response", not the class name.
     */
    override fun toString(): String = "Response(success=$success, fileName=$fileName)"
    object UploadPhotoResponseSerializer : GeneratedSerializer<UploadPhotoResponse> {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "net.belteria.telvonia.http.UploadPhoto.Response",
            this,
            2
        ).apply {
            addElement("success", false)
            // The file name is required as a key even though its value may be null, so a reply
            // without it fails to decode.
            addElement("fileName", false)
        }

        /**
         * Entry 0 serves the boolean and entry 1 the nullable file name, matching the element
         * indices.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(BooleanSerializer, StringSerializer.nullable)

        override fun deserialize(decoder: Decoder): UploadPhotoResponse {
            val descriptor = descriptor
            val composite = decoder.beginStructure(descriptor)

            var flag = true
            var bitMask0 = 0
            // local0 starts as false, but that is never returned unless the key was read, because
            // the mask check below rejects a missing success key.
            var local0 = false
            var local1: String? = null
            loop@ while (flag) {
                when (val i = composite.decodeElementIndex(descriptor)) {
                    -1 -> flag = false
                    0 -> {
                        local0 = composite.decodeBooleanElement(descriptor, 0)
                        bitMask0 = bitMask0 or (1 shl 0)
                    }
                    1 -> {
                        local1 = composite.decodeNullableSerializableElement(descriptor, 1, StringSerializer, local1)
                        bitMask0 = bitMask0 or (1 shl 1)
                    }
                    else -> throw UnknownFieldException(i)
                }
            }
            composite.endStructure(descriptor)
            // Example: {"success":true} sets only bit 0, so bitMask0 is 1, and 1 and 3 is 1, not
            // 3, so MissingFieldException is thrown. The NullPointerException only ends the branch
            // for the type checker.
            if (3 != bitMask0 and 3) {
                throwMissingFieldException(bitMask0, 3, descriptor)
                throw NullPointerException()
            } else {
                // A successful decode can still give success false, or a null fileName with
                // success true. Nothing here ties the two together.
                return UploadPhotoResponse(local0, local1)
            }
        }

        override fun serialize(encoder: Encoder, value: UploadPhotoResponse) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            UploadPhotoResponse.write(value, output, serialDesc)
            output.endStructure(serialDesc)
        }
    }

}
