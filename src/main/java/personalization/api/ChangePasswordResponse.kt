/*
 * Maps a change-password result of six nullable fields to and from a serialized structure through
 * a hand-written serializer held in the companion object. The descriptor fixes the element names
 * and indices 0 to 5. deserialize reads the elements in whatever order the decoder reports them,
 * records each index it sees as one bit, and checks at the end that all six were present before it
 * builds the object. serialize opens a structure, lets write$Self write all six elements and then
 * closes it, so every key is emitted, null or not, which is exactly what deserialize demands back.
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
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.descriptors.SerialDescriptor

/*
###########################################################################################
ChangePassword Response
###########################################################################################
*/
@Serializable(with = ChangePasswordResponse.Companion.ChangePasswordResponseSerializer::class)
@kotlinx.serialization.InternalSerializationApi
data class ChangePasswordResponse(
    val succeeded: Boolean?,
    val hasInvalidPassword: Boolean?,
    val authenticationFailed: Boolean?,
    val hasPwnedPassword: Boolean?,
    val failedCharacterClasses: List<Int>?,
    val subjectId: String?,
) {
    // Printed under the nested API type name "Response"
    override fun toString(): String {
        // For example, succeeded=true with every other field null prints Response(succeeded=true,
        // hasInvalidPassword=null, authenticationFailed=null, hasPwnedPassword=null,
        // failedCharacterClasses=null, subjectId=null).
        return "Response(succeeded=" + succeeded + ", hasInvalidPassword=" + hasInvalidPassword +
            ", authenticationFailed=" + authenticationFailed + ", hasPwnedPassword=" + hasPwnedPassword +
            ", failedCharacterClasses=" + failedCharacterClasses + ", subjectId=" + subjectId + ")"
    }

    companion object {

        object ChangePasswordResponseSerializer : GeneratedSerializer<ChangePasswordResponse> {
            /**
             * The order of elements added in init defines the indices 0 to 5 that deserialize
             * switches on and write$Self encodes with, so renaming or reordering an element here
             * means changing both of those in step.
             */
            override val descriptor: SerialDescriptor = object : kotlinx.serialization.internal.PluginGeneratedSerialDescriptor(
                serialName = "net.belteria.personalization.api.ChangePassword.Response",
                generatedSerializer = this,
                elementsCount = 6
            ) {
                // The false flag marks each element as required, so none of these keys may be left
                // out even though every property type is nullable.
                init {
                    this.addElement("succeeded", false)
                    this.addElement("hasInvalidPassword", false)
                    this.addElement("authenticationFailed", false)
                    this.addElement("hasPwnedPassword", false)
                    this.addElement("failedCharacterClasses", false)
                    this.addElement("subjectId", false)
                }
            }

            /**
             * Each entry wraps the element's serializer in nullable because all six properties
             * accept null, and its position in the array matches the descriptor index.
             */
            @kotlinx.serialization.InternalSerializationApi
            override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> {
                val o0 = BooleanSerializer.nullable
                val o1 = BooleanSerializer.nullable
                val o2 = BooleanSerializer.nullable
                val o3 = BooleanSerializer.nullable
                val o4 = ArrayListSerializer(IntSerializer).nullable
                val o5 = StringSerializer.nullable
                return arrayOf(o0, o1, o2, o3, o4, o5)
            }

            /**
             * Loops on decodeElementIndex until DECODE_DONE, storing each element in its local p0
             * to p5 and OR-ing one bit per index into fieldsPresent (index 0 gives 1, 1 gives 2, 2
             * gives 4, 3 gives 8, 4 gives 16, 5 gives 32). A present key whose value is null still
             * sets its bit, so presence and non-null are tracked separately.
             */
            @kotlinx.serialization.InternalSerializationApi
            override fun deserialize(decoder: Decoder): ChangePasswordResponse {
                val serialDesc = descriptor
                val compositeDecoder: CompositeDecoder = decoder.beginStructure(serialDesc)
                var fieldsPresent = 0
                var p0: Boolean? = null
                var p1: Boolean? = null
                var p2: Boolean? = null
                var p3: Boolean? = null
                var p4: List<Int>? = null
                var p5: String? = null
                var exitLoop = false
                while (!exitLoop) {
                    val index = compositeDecoder.decodeElementIndex(serialDesc)
                    when(index) {
                        CompositeDecoder.DECODE_DONE -> {
                            exitLoop = true
                        }
                        0 -> {
                            // The current local is passed as the previous-value argument, and a
                            // repeated index runs this branch again and sets the same bit again.
                            p0 = compositeDecoder.decodeNullableSerializableElement<Boolean>(serialDesc, index, BooleanSerializer, p0)
                            fieldsPresent = fieldsPresent or 1
                        }
                        1 -> {
                            p1 = compositeDecoder.decodeNullableSerializableElement<Boolean>(serialDesc, index, BooleanSerializer, p1)
                            fieldsPresent = fieldsPresent or 2
                        }
                        2 -> {
                            p2 = compositeDecoder.decodeNullableSerializableElement<Boolean>(serialDesc, index, BooleanSerializer, p2)
                            fieldsPresent = fieldsPresent or 4
                        }
                        3 -> {
                            p3 = compositeDecoder.decodeNullableSerializableElement<Boolean>(serialDesc, index, BooleanSerializer, p3)
                            fieldsPresent = fieldsPresent or 8
                        }
                        4 -> {
                            p4 = compositeDecoder.decodeNullableSerializableElement<List<Int>>(serialDesc, index, ArrayListSerializer(IntSerializer), p4)
                            fieldsPresent = fieldsPresent or 16
                        }
                        5 -> {
                            p5 = compositeDecoder.decodeNullableSerializableElement<String>(serialDesc, index, StringSerializer, p5)
                            fieldsPresent = fieldsPresent or 32
                        }
                        else -> throw kotlinx.serialization.UnknownFieldException(index)
                    }
                }
                // endStructure comes after the DECODE_DONE exit and before the presence check.
                compositeDecoder.endStructure(serialDesc)
                // 63 is the six bits 1+2+4+8+16+32 together. Input that carries only succeeded
                // gives fieldsPresent = 1, and 1 and 63 = 1, which differs from 63, so
                // SdkUtils.throwMissingField is called with the seen mask, the required mask and
                // the descriptor. With all six keys present, even as nulls, the check passes.
                if (63 != (fieldsPresent and 63)) {
                    SdkUtils.throwMissingField(fieldsPresent, 63, descriptor)
                }
                return ChangePasswordResponse(
                    p0,
                    p1,
                    p2,
                    p3,
                    p4,
                    p5,
                )
            }

            /**
             * beginStructure, write$Self and endStructure must run in this order, because
             * write$Self only emits elements and relies on the structure already being open.
             */
            @kotlinx.serialization.InternalSerializationApi
            override fun serialize(encoder: Encoder, value: ChangePasswordResponse) {
                val serialDesc = descriptor
                val compositeEncoder = encoder.beginStructure(serialDesc)
                `write$Self`(value, compositeEncoder, serialDesc)
                compositeEncoder.endStructure(serialDesc)
            }
        }

        /**
         * Writes all six elements in index order with no default check, so a null property is
         * still encoded as a present element holding null. This keeps serialize output acceptable
         * to deserialize, which requires every key.
         */
        @kotlinx.serialization.InternalSerializationApi
        fun `write$Self`(self: ChangePasswordResponse, output: kotlinx.serialization.encoding.CompositeEncoder, serialDesc: kotlinx.serialization.descriptors.SerialDescriptor) {
            output.encodeNullableSerializableElement(serialDesc, 0, BooleanSerializer, self.succeeded)
            output.encodeNullableSerializableElement(serialDesc, 1, BooleanSerializer, self.hasInvalidPassword)
            output.encodeNullableSerializableElement(serialDesc, 2, BooleanSerializer, self.authenticationFailed)
            output.encodeNullableSerializableElement(serialDesc, 3, BooleanSerializer, self.hasPwnedPassword)
            output.encodeNullableSerializableElement(serialDesc, 4, ArrayListSerializer(IntSerializer), self.failedCharacterClasses)
            output.encodeNullableSerializableElement(serialDesc, 5, StringSerializer, self.subjectId)
        }
    }
}
