/*
 * Carries a photo upload for an order, together with a provider id, and serializes it through the
 * nested Request object. All three elements are required. deserialize gathers them in any order
 * into seen1, and the secondary constructor throws unless bits 1, 2 and 4 are all set. Because
 * photo is a ByteArray, equals, hashCode and toString work on its bytes rather than on the array
 * reference. A token can be attached only through copyWithToken and plays no part in serialization
 * or equality.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(InternalSerializationApi::class)

package rental.api

import androidx.annotation.Keep
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ByteArraySerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = UploadPhotoRequest.Request::class)
class UploadPhotoRequest {
    val providerId: String
    val orderId: Long
    val photo: ByteArray

    /**
     * The setter is private, so only the copy made by copyWithToken ever gets a non-empty token.
     */
    var token = ""
        private set

    constructor(providerId: String, orderId: Long, photo: ByteArray) {
        this.providerId = providerId
        this.orderId = orderId
        this.photo = photo
    }

    // Called by the serializer; seen1 holds one bit per element that was present in the input.
    constructor(seen1: Int, providerId: String?, orderId: Long, photo: ByteArray?) {
        // For example, missing photo gives seen1 = 3. Since 3 and 7 is not 7, this throws before
        // either !! below can run.
        if (7 != (seen1 and 7)) throwMissingFieldException(seen1, 7, Request.descriptor)
        this.providerId = providerId!!
        this.orderId = orderId
        this.photo = photo!!
    }


    /**
     * The copy receives the same photo array, so both instances share one buffer, and writing to
     * one's bytes changes the other's.
     */
    fun copyWithToken(token: String) =
        UploadPhotoRequest(providerId, orderId, photo).also {
            it.token = token
        }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Rejects null and any other class before the cast below.
        if (javaClass != other?.javaClass) return false

        other as UploadPhotoRequest

        if (providerId != other.providerId) return false
        if (orderId != other.orderId) return false
        // contentEquals compares the bytes; a plain != on arrays would only compare references.
        if (!photo.contentEquals(other.photo)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = providerId.hashCode()
        result = 31 * result + orderId.hashCode()
        result = 31 * result + photo.contentHashCode()
        return result
    }

    /**
     * Prints every byte of the photo, so the string grows with the image size.
     */
    override fun toString(): String =
        "Request(providerId=$providerId, orderId=$orderId, photo=${photo.contentToString()})"


    /**
     * Left empty; the serializer is the nested Request object.
     */
    companion object {
    }


    @Keep
    object Request : GeneratedSerializer<UploadPhotoRequest> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("net.belteria.telvonia.api.API.UploadPhoto.Request", this, 3).apply {
                addElement("providerId", false)
                addElement("orderId", false)
                addElement("photo", false)
            }

        override fun childSerializers(): Array<KSerializer<*>> =
            arrayOf(String.serializer(), Long.serializer(), ByteArraySerializer())

        override fun deserialize(decoder: Decoder): UploadPhotoRequest {
            var seen1 = 0
            var providerId: String? = null
            var photo: ByteArray? = null
            var orderId = 0L

            decoder.beginStructure(descriptor).run {
                loop@ while (true) {
                    when (val i = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break@loop
                        0 -> {
                            providerId = decodeStringElement(descriptor, 0)
                            seen1 = seen1 or 0b1
                        }
                        1 -> {
                            orderId = decodeLongElement(descriptor, 1)
                            seen1 = seen1 or 0b10
                        }
                        2 -> {
                            // The photo is decoded as a nested element through ByteArraySerializer
                            // rather than by a primitive decode call.
                            photo = decodeSerializableElement(descriptor, 2, ByteArraySerializer(), photo)
                            seen1 = seen1 or 0b100
                        }
                        else -> throw UnknownFieldException(i)
                    }
                }

                endStructure(descriptor)
            }

            return UploadPhotoRequest(seen1, providerId, orderId, photo)
        }

        override fun serialize(encoder: Encoder, value: UploadPhotoRequest) {
            encoder.beginStructure(descriptor).run {
                encodeStringElement(descriptor, 0, value.providerId)
                encodeLongElement(descriptor, 1, value.orderId)
                encodeSerializableElement(descriptor, 2, ByteArraySerializer(), value.photo)
                endStructure(descriptor)
            }
        }
    }
}
