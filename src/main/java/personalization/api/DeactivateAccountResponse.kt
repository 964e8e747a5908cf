/*
 * Holds a four-field reply to an account deactivation and converts it to and from any
 * kotlinx.serialization format through its own serializer object. serialize opens a structure for
 * the shared descriptor and hands the field writes to writeSelf, which emits the values at indices
 * 0 to 3. deserialize reads elements in whatever order the decoder yields them, records each index
 * it sees in a bit mask, and builds the object once the decoder signals it is done. Every field is
 * nullable, but the descriptor marks none of them optional, so an explicit null is accepted while
 * an absent key goes to the missing-field check. The index order in the descriptor,
 * childSerializers, writeSelf and deserialize must stay identical.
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

/**
 * Binds the class to the nested Serializer, so a serializer lookup for this type resolves to that
 * object.
 */
@Serializable(with = DeactivateAccountResponse.Serializer::class)
data class DeactivateAccountResponse(
    val authenticated: Boolean?,
    val deactivated: Boolean?,
    val subjectId: String?,
    val succeeded: Boolean?
) {
    /**
     * Labels the output "Response" rather than using the class name; null fields print as null.
     */
    override fun toString(): String =
        "Response(authenticated=$authenticated, deactivated=$deactivated, subjectId=$subjectId, succeeded=$succeeded)"

    @Keep
    object Serializer : GeneratedSerializer<DeactivateAccountResponse> {
        /**
         * encodeStructure begins the structure, runs writeSelf with the structure's
         * CompositeEncoder as receiver, then ends the structure after the block returns.
         */
        override fun serialize(encoder: Encoder, value: DeactivateAccountResponse) {
            encoder.encodeStructure(
                descriptor = descriptor,
                block = {
                    DeactivateAccountResponse.writeSelf(value, this, descriptor)
                }
            )
        }

        /**
         * The order of addElement calls fixes the indices: authenticated 0, deactivated 1,
         * subjectId 2, succeeded 3.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            serialName = "net.belteria.personalization.api.DeactivateAccount.Response",
            generatedSerializer = this,
            elementsCount = 4
        ).also {
            // isOptional = false means the key must be present even though its value may be null.
            it.addElement(name = "authenticated", isOptional = false)
            it.addElement(name = "deactivated", isOptional = false)
            it.addElement(name = "subjectId", isOptional = false)
            it.addElement(name = "succeeded", isOptional = false)
        }

        /**
         * Each array position matches a descriptor index, and the nullable wrapper lets that
         * element carry null when encoding and decoding.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            (BooleanSerializer).nullable,
            (BooleanSerializer).nullable,
            (StringSerializer).nullable,
            (BooleanSerializer).nullable
        )

        /**
         * Decodes in a loop because formats may deliver elements in any order; each local stays
         * null until its element is read.
         */
        override fun deserialize(decoder: Decoder): DeactivateAccountResponse = decoder.decodeStructure(
            descriptor = descriptor,
            block = {
                var authenticated: Boolean? = null
                var deactivated: Boolean? = null
                var subjectId: String? = null
                var succeeded: Boolean? = null
                var readFieldsBitMask = 0b0
                loop@ while (true) {
                    // decodeElementIndex returns the descriptor index of the next element, or
                    // DECODE_DONE once the structure ends.
                    when (val index = decodeElementIndex(descriptor = descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break@loop
                        0 -> {
                            // Each index sets its own bit: 0 sets 0b1, 1 sets 0b10, 2 sets 0b100
                            // and 3 sets 0b1000, so reading all four gives 0b1111.
                            readFieldsBitMask = readFieldsBitMask or 0b1
                            // previousValue passes along any value already decoded for this index;
                            // if a key repeats, the later read is assigned over it.
                            authenticated =
                                decodeNullableSerializableElement(
                                    descriptor = descriptor,
                                    index = 0,
                                    deserializer = BooleanSerializer,
                                    previousValue = authenticated
                                )
                        }
                        1 -> {
                            readFieldsBitMask = readFieldsBitMask or 0b10
                            deactivated =
                                decodeNullableSerializableElement(
                                    descriptor = descriptor,
                                    index = 1,
                                    deserializer = BooleanSerializer,
                                    previousValue = deactivated
                                )
                        }
                        2 -> {
                            readFieldsBitMask = readFieldsBitMask or 0b100
                            subjectId =
                                decodeNullableSerializableElement(
                                    descriptor = descriptor,
                                    index = 2,
                                    deserializer = StringSerializer,
                                    previousValue = subjectId
                                )
                        }
                        3 -> {
                            readFieldsBitMask = readFieldsBitMask or 0b1000
                            succeeded =
                                decodeNullableSerializableElement(
                                    descriptor = descriptor,
                                    index = 3,
                                    deserializer = BooleanSerializer,
                                    previousValue = succeeded
                                )
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
                if (0b1111 != readFieldsBitMask) {
                    // For example, a reply without subjectId leaves the mask at 0b1011, which goes
                    // with the expected 0b1111 and the descriptor to SdkUtils.throwMissingField.
                    SdkUtils.throwMissingField(readFieldsBitMask, 0b1111, descriptor)
                }
                DeactivateAccountResponse(
                    authenticated = authenticated,
                    deactivated = deactivated,
                    subjectId = subjectId,
                    succeeded = succeeded
                )
            }
        )
    }

    companion object {

        @JvmStatic
        fun writeSelf(
            self: DeactivateAccountResponse,
            encoder: CompositeEncoder,
            descriptor: SerialDescriptor
        ) {
            // A null value is written as an explicit null element rather than skipped, which keeps
            // the key present for the decoder's check.
            encoder.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 0,
                serializer = BooleanSerializer,
                value = self.authenticated
            )
            encoder.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 1,
                serializer = BooleanSerializer,
                value = self.deactivated
            )
            encoder.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 2,
                serializer = StringSerializer,
                value = self.subjectId
            )
            encoder.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 3,
                serializer = BooleanSerializer,
                value = self.succeeded
            )
        }
    }
}
