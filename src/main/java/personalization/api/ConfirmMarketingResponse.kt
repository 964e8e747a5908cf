/*
 * Maps a marketing-confirmation result of three nullable fields, each optional, to and from a
 * serialized structure through a serializer held in the companion object. deserialize reads
 * whichever of confirmed, subjectId and success appear and builds the object with null for the
 * rest, with no presence check. serialize hands the elements to write$Self, which drops a null
 * field unless the encoder asks for default values. The no-argument constructor builds the
 * all-null instance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package personalization.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.descriptors.SerialDescriptor

/*
###########################################################################################
ConfirmMarketing Response
###########################################################################################
*/
@Serializable(with = ConfirmMarketingResponse.Companion.ConfirmMarketingResponseSerializer::class)
@kotlinx.serialization.InternalSerializationApi
data class ConfirmMarketingResponse(
    val confirmed: Boolean?,
    val subjectId: String?,
    val success: Boolean?,
) {
    /**
     * Sets all three properties to null, the same value that an empty decoded structure produces.
     */
    constructor() : this(
        null,
        null,
        null,
    )

    // Printed under the nested API type name "Response"
    override fun toString(): String {
        // For example, ConfirmMarketingResponse(true, "s", null) prints Response(confirmed=true,
        // subjectId=s, success=null).
        return "Response(confirmed=" + confirmed + ", subjectId=" + subjectId + ", success=" + success + ")"
    }

    companion object {

        object ConfirmMarketingResponseSerializer : GeneratedSerializer<ConfirmMarketingResponse> {
            /**
             * The indices 0, 1 and 2 named here must match the decode switch and the encode calls
             * in write$Self.
             */
            override val descriptor: SerialDescriptor = object : kotlinx.serialization.internal.PluginGeneratedSerialDescriptor(
                serialName = "net.belteria.personalization.api.ConfirmMarketing.Response",
                generatedSerializer = this,
                elementsCount = 3
            ) {
                // true marks each element as optional, so input may leave any of them out.
                init {
                    this.addElement("confirmed", true)
                    this.addElement("subjectId", true)
                    this.addElement("success", true)
                }
            }

            /**
             * Each serializer is wrapped in nullable, and its array position equals the descriptor
             * index.
             */
            @kotlinx.serialization.InternalSerializationApi
            override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> {
                val o0 = BooleanSerializer.nullable
                val o1 = StringSerializer.nullable
                val o2 = BooleanSerializer.nullable
                return arrayOf(o0, o1, o2)
            }

            /**
             * Fields absent from the input keep their initial null, so an empty structure decodes
             * to the same value as the no-argument constructor. No mask check runs before the
             * object is built.
             */
            @kotlinx.serialization.InternalSerializationApi
            override fun deserialize(decoder: Decoder): ConfirmMarketingResponse {
                val serialDesc = descriptor
                val compositeDecoder: CompositeDecoder = decoder.beginStructure(serialDesc)
                var fieldsPresent = 0
                var p0: Boolean? = null
                var p1: String? = null
                var p2: Boolean? = null
                var exitLoop = false
                while (!exitLoop) {
                    val index = compositeDecoder.decodeElementIndex(serialDesc)
                    when(index) {
                        CompositeDecoder.DECODE_DONE -> {
                            exitLoop = true
                        }
                        0 -> {
                            // The local's current value is passed as the previous value, and a
                            // repeated index runs this branch again.
                            p0 = compositeDecoder.decodeNullableSerializableElement<Boolean>(serialDesc, index, BooleanSerializer, p0)
                            fieldsPresent = fieldsPresent or 1
                        }
                        1 -> {
                            p1 = compositeDecoder.decodeNullableSerializableElement<String>(serialDesc, index, StringSerializer, p1)
                            fieldsPresent = fieldsPresent or 2
                        }
                        2 -> {
                            p2 = compositeDecoder.decodeNullableSerializableElement<Boolean>(serialDesc, index, BooleanSerializer, p2)
                            fieldsPresent = fieldsPresent or 4
                        }
                        else -> throw kotlinx.serialization.UnknownFieldException(index)
                    }
                }
                compositeDecoder.endStructure(serialDesc)
                return ConfirmMarketingResponse(
                    p0,
                    p1,
                    p2,
                )
            }

            /**
             * beginStructure must run before write$Self and endStructure after it, because
             * write$Self only emits elements.
             */
            @kotlinx.serialization.InternalSerializationApi
            override fun serialize(encoder: Encoder, value: ConfirmMarketingResponse) {
                val serialDesc = descriptor
                val compositeEncoder = encoder.beginStructure(serialDesc)
                `write$Self`(value, compositeEncoder, serialDesc)
                compositeEncoder.endStructure(serialDesc)
            }
        }

        // Null fields are skipped unless the encoder asks for defaults
        @kotlinx.serialization.InternalSerializationApi
        fun `write$Self`(self: ConfirmMarketingResponse, output: kotlinx.serialization.encoding.CompositeEncoder, serialDesc: kotlinx.serialization.descriptors.SerialDescriptor) {
            // Trace: with success = null and an encoder whose shouldEncodeElementDefault returns
            // false, index 2 is left out. Decoding that output leaves p2 null, so the round trip
            // restores the same value. A non-null property is written whatever the encoder
            // answers.
            if (
                output.shouldEncodeElementDefault(serialDesc, 0) ||
                self.confirmed != null
            ) {
                output.encodeNullableSerializableElement(serialDesc, 0, BooleanSerializer, self.confirmed)
            }
            if (
                output.shouldEncodeElementDefault(serialDesc, 1) ||
                self.subjectId != null
            ) {
                output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer, self.subjectId)
            }
            if (
                output.shouldEncodeElementDefault(serialDesc, 2) ||
                self.success != null
            ) {
                output.encodeNullableSerializableElement(serialDesc, 2, BooleanSerializer, self.success)
            }
        }
    }
}
