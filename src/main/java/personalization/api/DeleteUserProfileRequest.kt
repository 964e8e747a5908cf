/*
 * Holds a name and password pair for a profile deletion request and converts it through its own
 * kotlinx.serialization serializer. writeSelf writes name at index 0 and password at index 1 as
 * plain strings. deserialize collects the two in any order, tracks them in a two-bit mask, and
 * builds the object only after that check. Both properties are non-null, so they are read with
 * decodeStringElement and the format cannot supply null.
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@Serializable(with = DeleteUserProfileRequest.Serializer::class)
data class DeleteUserProfileRequest(val name: String, val password: String) {
    /**
     * Formats both properties under the label "Request".
     */
    override fun toString(): String = "Request(name=$name, password=$password)"

    @Keep
    object Serializer : GeneratedSerializer<DeleteUserProfileRequest> {
        override fun serialize(encoder: Encoder, value: DeleteUserProfileRequest) {
            encoder.encodeStructure(
                descriptor = descriptor,
                block = {
                    DeleteUserProfileRequest.writeSelf(value, this, descriptor)
                }
            )
        }

        /**
         * name takes index 0 and password index 1; neither is optional.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            serialName = "net.belteria.personalization.api.DeleteUserProfile.Request",
            generatedSerializer = this,
            elementsCount = 2
        ).also {
            it.addElement(name = "name", isOptional = false)
            it.addElement(name = "password", isOptional = false)
        }

        /**
         * Plain StringSerializer entries without nullable, matching the non-null properties.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            StringSerializer,
            StringSerializer
        )

        /**
         * The locals are nullable only because no value exists before decoding; the !! at the end
         * relies on the mask check having confirmed both were read.
         */
        override fun deserialize(decoder: Decoder): DeleteUserProfileRequest = decoder.decodeStructure(
            descriptor = descriptor,
            block = {
                var name: String? = null
                var password: String? = null
                var readFieldsBitMask = 0b0
                loop@ while (true) {
                    when (val index = decodeElementIndex(descriptor = descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break@loop
                        0 -> {
                            // name sets 0b1 and password sets 0b10, so a full read yields 0b11.
                            readFieldsBitMask = readFieldsBitMask or 0b1
                            name =
                                decodeStringElement(
                                    descriptor = descriptor,
                                    index = 0
                                )
                        }
                        1 -> {
                            readFieldsBitMask = readFieldsBitMask or 0b10
                            password =
                                decodeStringElement(
                                    descriptor = descriptor,
                                    index = 1
                                )
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
                if (0b11 != readFieldsBitMask) {
                    // For example, reading only name leaves the mask at 0b01, which goes with the
                    // expected 0b11 and the descriptor to SdkUtils.throwMissingField.
                    SdkUtils.throwMissingField(readFieldsBitMask, 0b11, descriptor)
                }
                DeleteUserProfileRequest(name = name!!, password = password!!)
            }
        )
    }

    companion object {

        @JvmStatic
        fun writeSelf(
            self: DeleteUserProfileRequest,
            encoder: CompositeEncoder,
            descriptor: SerialDescriptor
        ) {
            // Strings are written directly as primitive elements at their descriptor indices, so
            // decoding this output sets both bits.
            encoder.encodeStringElement(
                descriptor = descriptor,
                index = 0,
                value = self.name
            )
            encoder.encodeStringElement(
                descriptor = descriptor,
                index = 1,
                value = self.password
            )
        }
    }
}
