/*
 * Models the three-field reply to a profile deletion and serializes it with its own
 * kotlinx.serialization serializer. serialize opens a structure and lets writeSelf emit deleted,
 * subjectId and succeeded at indices 0 to 2, nulls included. deserialize accepts those indices in
 * any order, marks each one in a three-bit mask, and constructs the reply only after comparing the
 * mask with 0b111. Each field may be null, yet each key is required, so a reply lacking a key is
 * handled differently from one carrying an explicit null. The indices must agree across the
 * descriptor, childSerializers, writeSelf and the decode branches.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package personalization.api

import app.keystore.SdkUtils
import androidx.annotation.Keep
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@Serializable(with = DeleteUserProfileResponse.Serializer::class)
data class DeleteUserProfileResponse(
    val deleted: Boolean?,
    val subjectId: String?,
    val succeeded: Boolean?
) {
    /**
     * Uses the label "Response"; null fields appear as null.
     */
    override fun toString(): String =
        "Response(deleted=$deleted, subjectId=$subjectId, succeeded=$succeeded)"

    @Keep
    object Serializer : GeneratedSerializer<DeleteUserProfileResponse> {
        /**
         * encodeStructure begins the structure, runs writeSelf with the CompositeEncoder as
         * receiver, then ends the structure.
         */
        override fun serialize(encoder: Encoder, value: DeleteUserProfileResponse) {
            encoder.encodeStructure(
                descriptor = descriptor,
                block = {
                    DeleteUserProfileResponse.writeSelf(value, this, descriptor)
                }
            )
        }

        /**
         * Fixes the indices: deleted 0, subjectId 1, succeeded 2, all required.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            serialName = "net.belteria.personalization.api.DeleteUserProfile.Response",
            generatedSerializer = this,
            elementsCount = 3
        ).also {
            it.addElement(name = "deleted", isOptional = false)
            it.addElement(name = "subjectId", isOptional = false)
            it.addElement(name = "succeeded", isOptional = false)
        }

        /**
         * The nullable wrappers let each element hold null on both encode and decode, in the same
         * index order as the descriptor.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            (BooleanSerializer).nullable,
            (StringSerializer).nullable,
            (BooleanSerializer).nullable
        )

        /**
         * The locals start at null, and a default null looks the same as a decoded null, so only
         * the bit mask shows whether a key appeared.
         */
        override fun deserialize(decoder: Decoder): DeleteUserProfileResponse =
            decoder.decodeStructure(
                descriptor = descriptor,
                block = {
                    var deleted: Boolean? = null
                    var subjectId: String? = null
                    var succeeded: Boolean? = null
                    var readFieldsBitMask = 0b0
                    loop@ while (true) {
                        // DECODE_DONE ends the loop; any index other than 0, 1 or 2 raises
                        // UnknownFieldException.
                        when (val index = decodeElementIndex(descriptor = descriptor)) {
                            CompositeDecoder.DECODE_DONE -> break@loop
                            0 -> {
                                // Bits per index: deleted 0b1, subjectId 0b10, succeeded 0b100.
                                readFieldsBitMask = readFieldsBitMask or 0b1
                                // Read through BooleanSerializer inside a nullable decode, so an
                                // explicit null stays null while its bit is still set.
                                deleted =
                                    decodeNullableSerializableElement(
                                        descriptor = descriptor,
                                        index = 0,
                                        deserializer = BooleanSerializer,
                                        previousValue = deleted
                                    )
                            }
                            1 -> {
                                readFieldsBitMask = readFieldsBitMask or 0b10
                                subjectId =
                                    decodeNullableSerializableElement(
                                        descriptor = descriptor,
                                        index = 1,
                                        deserializer = StringSerializer,
                                        previousValue = subjectId
                                    )
                            }
                            2 -> {
                                readFieldsBitMask = readFieldsBitMask or 0b100
                                succeeded =
                                    decodeNullableSerializableElement(
                                        descriptor = descriptor,
                                        index = 2,
                                        deserializer = BooleanSerializer,
                                        previousValue = succeeded
                                    )
                            }
                            else -> throw UnknownFieldException(index)
                        }
                    }
                    if (0b111 != readFieldsBitMask) {
                        // For example, a reply with deleted and succeeded but no subjectId gives
                        // 0b101, which goes with 0b111 to SdkUtils.throwMissingField.
                        SdkUtils.throwMissingField(readFieldsBitMask, 0b111, descriptor)
                    }
                    DeleteUserProfileResponse(
                        deleted = deleted,
                        subjectId = subjectId,
                        succeeded = succeeded
                    )
                }
            )
    }

    companion object {

        /**
         * Writes each property at its descriptor index, so decoding this output sets every bit of
         * the mask.
         */
        @JvmStatic
        fun writeSelf(
            self: DeleteUserProfileResponse,
            encoder: CompositeEncoder,
            descriptor: SerialDescriptor
        ) {
            // Null values are written as explicit null elements rather than omitted.
            encoder.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 0,
                serializer = BooleanSerializer,
                value = self.deleted
            )
            encoder.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 1,
                serializer = StringSerializer,
                value = self.subjectId
            )
            encoder.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 2,
                serializer = BooleanSerializer,
                value = self.succeeded
            )
        }
    }
}
