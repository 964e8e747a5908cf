/*
 * Holds the result of a photo upload, a success flag and an optional file name, and serializes it
 * through the nested Response object. Both elements are required even though fileName may be null.
 * The input must contain fileName, either null or a string, or the secondary constructor throws.
 * serialize writes both elements, so the output always has them.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(InternalSerializationApi::class)

package rental.api

import androidx.annotation.Keep
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = UploadPhotoResponse.Response::class)
class UploadPhotoResponse(
    val success: Boolean,
    val fileName: String?
) {
    // Called by the serializer; seen1 holds one bit per element that was present in the input.
    constructor(seen1: Int, fileName: String?, success: Boolean) : this(success, fileName) {
        // Bit 1 is success and bit 2 is fileName. Input with only success gives seen1 = 1. Since 1
        // and 3 is 1, this throws, even though fileName could hold null.
        if (3 != (seen1 and 3)) throwMissingFieldException(seen1, 3, Response.descriptor)
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UploadPhotoResponse) return false

        if (success != other.success) return false
        if (fileName != other.fileName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = success.hashCode()
        // A null fileName adds 0 to the hash.
        result = 31 * result + (fileName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "Response(success=$success, fileName=$fileName)"


    companion object {
    }


    @Keep
    object Response : GeneratedSerializer<UploadPhotoResponse> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("net.belteria.telvonia.api.API.UploadPhoto.Response", this, 2).apply {
                addElement("success", false)
                // Marked required even though the value is nullable.
                addElement("fileName", false)
            }

        override fun childSerializers(): Array<KSerializer<*>> =
            arrayOf(Boolean.serializer(), String.serializer().nullable)

        override fun deserialize(decoder: Decoder): UploadPhotoResponse {
            var seen1 = 0
            var fileName: String? = null
            var success = false

            decoder.beginStructure(descriptor).run {
                loop@ while (true) {
                    when (val i = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break@loop
                        0 -> {
                            success = decodeBooleanElement(descriptor, 0)
                            seen1 = seen1 or 0b1
                        }
                        1 -> {
                            // An explicit null in the input decodes to null and still sets bit 2.
                            fileName = decodeNullableSerializableElement(descriptor, 1, String.serializer(), fileName)
                            seen1 = seen1 or 0b10
                        }
                        else -> throw UnknownFieldException(i)
                    }
                }

                endStructure(descriptor)
            }

            // Passes fileName before success because the serializer constructor takes them in the
            // reverse of the primary constructor's order.
            return UploadPhotoResponse(seen1, fileName, success)
        }

        override fun serialize(encoder: Encoder, value: UploadPhotoResponse) {
            encoder.beginStructure(descriptor).run {
                encodeBooleanElement(descriptor, 0, value.success)
                // A null fileName is written as an explicit null, so decoding it still passes the
                // required-field check.
                encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.fileName)
                endStructure(descriptor)
            }
        }
    }
}
