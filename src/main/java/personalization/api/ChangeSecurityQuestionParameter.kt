/*
 * Carries a security-question change as three nullable values, two strings and a Long user id,
 * through a serializer kept in the companion object. The descriptor names the elements value, key
 * and userId at indices 0 to 2, all of them required. deserialize collects them in any order with
 * a three-bit presence mask and insists that all three appeared. serialize delegates to
 * write$Self, which always writes all three elements, nulls included.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package personalization.api

import app.keystore.SdkUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.descriptors.SerialDescriptor

/*
###########################################################################################
Change Security Question Parameter
###########################################################################################
*/
@Serializable(with = ChangeSecurityQuestionParameter.Companion.ChangeSecurityQuestionParameterSerializer::class)
@kotlinx.serialization.InternalSerializationApi
data class ChangeSecurityQuestionParameter(
    val value: String?,
    val key: String?,
    val userId: Long?,
) {
    companion object {

        object ChangeSecurityQuestionParameterSerializer : GeneratedSerializer<ChangeSecurityQuestionParameter> {
            /**
             * These indices drive both the decode switch and the encode calls, so value, key and
             * userId must stay at 0, 1 and 2 in all three places.
             */
            override val descriptor: SerialDescriptor = object : kotlinx.serialization.internal.PluginGeneratedSerialDescriptor(
                serialName = "net.belteria.personalization.api.ChangeSecurityQuestionParameter",
                generatedSerializer = this,
                elementsCount = 3
            ) {
                // Passing false makes every element required, whatever the nullable property types
                // allow.
                init {
                    this.addElement("value", false)
                    this.addElement("key", false)
                    this.addElement("userId", false)
                }
            }

            /**
             * Array position equals the descriptor index, and each serializer is wrapped in
             * nullable so that it admits null values.
             */
            @kotlinx.serialization.InternalSerializationApi
            override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> {
                val o0 = StringSerializer.nullable
                val o1 = StringSerializer.nullable
                val o2 = LongSerializer.nullable
                return arrayOf(o0, o1, o2)
            }

            /**
             * Reads indices until DECODE_DONE, keeping the latest decoded value for each field and
             * setting bit 1, 2 or 4 for indices 0, 1 and 2. A key that is present with a null
             * value still counts as present.
             */
            @kotlinx.serialization.InternalSerializationApi
            override fun deserialize(decoder: Decoder): ChangeSecurityQuestionParameter {
                val serialDesc = descriptor
                val compositeDecoder: CompositeDecoder = decoder.beginStructure(serialDesc)
                var fieldsPresent = 0
                var p0: String? = null
                var p1: String? = null
                var p2: Long? = null
                var exitLoop = false
                while (!exitLoop) {
                    val index = compositeDecoder.decodeElementIndex(serialDesc)
                    when(index) {
                        CompositeDecoder.DECODE_DONE -> {
                            exitLoop = true
                        }
                        0 -> {
                            p0 = compositeDecoder.decodeNullableSerializableElement<String>(serialDesc, index, StringSerializer, p0)
                            fieldsPresent = fieldsPresent or 1
                        }
                        1 -> {
                            p1 = compositeDecoder.decodeNullableSerializableElement<String>(serialDesc, index, StringSerializer, p1)
                            fieldsPresent = fieldsPresent or 2
                        }
                        2 -> {
                            p2 = compositeDecoder.decodeNullableSerializableElement<Long>(serialDesc, index, LongSerializer, p2)
                            fieldsPresent = fieldsPresent or 4
                        }
                        else -> throw kotlinx.serialization.UnknownFieldException(index)
                    }
                }
                compositeDecoder.endStructure(serialDesc)
                // 7 is the bits 1+2+4 together. Input with value and userId but no key gives
                // fieldsPresent = 1 or 4 = 5, and 5 and 7 = 5, which is not 7, so
                // SdkUtils.throwMissingField receives 5, 7 and the descriptor.
                if (7 != (fieldsPresent and 7)) {
                    SdkUtils.throwMissingField(fieldsPresent, 7, descriptor)
                }
                return ChangeSecurityQuestionParameter(
                    p0,
                    p1,
                    p2,
                )
            }

            /**
             * The structure must be opened before write$Self and closed after it, since write$Self
             * only writes elements.
             */
            @kotlinx.serialization.InternalSerializationApi
            override fun serialize(encoder: Encoder, value: ChangeSecurityQuestionParameter) {
                val serialDesc = descriptor
                val compositeEncoder = encoder.beginStructure(serialDesc)
                `write$Self`(value, compositeEncoder, serialDesc)
                compositeEncoder.endStructure(serialDesc)
            }
        }

        /**
         * Encodes all three elements unconditionally in index order, so a null key still appears
         * as a null element and the output always satisfies the three-bit check in deserialize.
         */
        @kotlinx.serialization.InternalSerializationApi
        fun `write$Self`(self: ChangeSecurityQuestionParameter, output: kotlinx.serialization.encoding.CompositeEncoder, serialDesc: kotlinx.serialization.descriptors.SerialDescriptor) {
            output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer, self.value)
            output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer, self.key)
            output.encodeNullableSerializableElement(serialDesc, 2, LongSerializer, self.userId)
        }
    }
}
