/*
 * Moves a marketing-consent confirmation, made of three Boolean choices and three strings, all
 * non-null, through a serializer held in the companion object. The descriptor fixes six required
 * elements at indices 0 to 5. deserialize reads them in any order with primitive decode calls into
 * nullable locals, checks a six-bit presence mask, then casts each local to its non-null type for
 * the constructor. serialize opens a structure and lets write$Self emit each element with the
 * matching primitive encode call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package personalization.api

import app.keystore.SdkUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.descriptors.SerialDescriptor

/*
###########################################################################################
ConfirmMarketing Request
###########################################################################################
*/
@Serializable(with = ConfirmMarketingRequest.Companion.ConfirmMarketingRequestSerializer::class)
@kotlinx.serialization.InternalSerializationApi
data class ConfirmMarketingRequest(
    val advertisement: Boolean,
    val client: String,
    val marketResearch: Boolean,
    val newsletter: Boolean,
    val organization: String,
    val subjectId: String,
) {
    // Printed under the nested API type name "Request"
    override fun toString(): String {
        // For example, advertisement=true, client="web", marketResearch=false, newsletter=true,
        // organization="o", subjectId="s" prints Request(advertisement=true, client=web,
        // marketResearch=false, newsletter=true, organization=o, subjectId=s).
        return "Request(advertisement=" + advertisement + ", client=" + client +
            ", marketResearch=" + marketResearch + ", newsletter=" + newsletter +
            ", organization=" + organization + ", subjectId=" + subjectId + ")"
    }

    companion object {

        object ConfirmMarketingRequestSerializer : GeneratedSerializer<ConfirmMarketingRequest> {
            /**
             * The element order sets the indices used by the decode switch, childSerializers and
             * write$Self, so the six must stay aligned across all of them.
             */
            override val descriptor: SerialDescriptor = object : kotlinx.serialization.internal.PluginGeneratedSerialDescriptor(
                serialName = "net.belteria.personalization.api.ConfirmMarketing.Request",
                generatedSerializer = this,
                elementsCount = 6
            ) {
                // Each element is added as not optional, matching the constructor parameters, none
                // of which has a default value.
                init {
                    this.addElement("advertisement", false)
                    this.addElement("client", false)
                    this.addElement("marketResearch", false)
                    this.addElement("newsletter", false)
                    this.addElement("organization", false)
                    this.addElement("subjectId", false)
                }
            }

            /**
             * These serializers are not wrapped in nullable because no property accepts null, and
             * their order follows the descriptor indices.
             */
            @kotlinx.serialization.InternalSerializationApi
            override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> {
                return arrayOf(
                    BooleanSerializer,
                    StringSerializer,
                    BooleanSerializer,
                    BooleanSerializer,
                    StringSerializer,
                    StringSerializer
                )
            }

            /**
             * The locals start as null, so a field that decodeElementIndex never reports stays
             * null and leaves its bit in fieldsPresent clear. Boolean and String elements come
             * straight from decodeBooleanElement and decodeStringElement.
             */
            @kotlinx.serialization.InternalSerializationApi
            override fun deserialize(decoder: Decoder): ConfirmMarketingRequest {
                val serialDesc = descriptor
                val compositeDecoder: CompositeDecoder = decoder.beginStructure(serialDesc)
                var fieldsPresent = 0
                var p0: Boolean? = null
                var p1: String? = null
                var p2: Boolean? = null
                var p3: Boolean? = null
                var p4: String? = null
                var p5: String? = null
                var exitLoop = false
                while (!exitLoop) {
                    val index = compositeDecoder.decodeElementIndex(serialDesc)
                    when(index) {
                        CompositeDecoder.DECODE_DONE -> {
                            exitLoop = true
                        }
                        0 -> {
                            // A repeated index overwrites the earlier value and sets the same bit
                            // again.
                            p0 = compositeDecoder.decodeBooleanElement(serialDesc, index)
                            fieldsPresent = fieldsPresent or 1
                        }
                        1 -> {
                            p1 = compositeDecoder.decodeStringElement(serialDesc, index)
                            fieldsPresent = fieldsPresent or 2
                        }
                        2 -> {
                            p2 = compositeDecoder.decodeBooleanElement(serialDesc, index)
                            fieldsPresent = fieldsPresent or 4
                        }
                        3 -> {
                            p3 = compositeDecoder.decodeBooleanElement(serialDesc, index)
                            fieldsPresent = fieldsPresent or 8
                        }
                        4 -> {
                            p4 = compositeDecoder.decodeStringElement(serialDesc, index)
                            fieldsPresent = fieldsPresent or 16
                        }
                        5 -> {
                            p5 = compositeDecoder.decodeStringElement(serialDesc, index)
                            fieldsPresent = fieldsPresent or 32
                        }
                        else -> throw kotlinx.serialization.UnknownFieldException(index)
                    }
                }
                compositeDecoder.endStructure(serialDesc)
                // 63 is 1+2+4+8+16+32. Input that lacks only organization sets every bit but 16,
                // giving 47, and 47 and 63 = 47, which is not 63, so SdkUtils.throwMissingField
                // gets 47, 63 and the descriptor.
                if (63 != (fieldsPresent and 63)) {
                    SdkUtils.throwMissingField(fieldsPresent, 63, descriptor)
                }
                // The as casts depend on the presence check above: a local that was never decoded
                // is still null, and casting null to Boolean or String fails.
                return ConfirmMarketingRequest(
                    p0 as Boolean,
                    p1 as String,
                    p2 as Boolean,
                    p3 as Boolean,
                    p4 as String,
                    p5 as String,
                )
            }

            /**
             * write$Self only emits elements, so beginStructure must come before it and
             * endStructure after it.
             */
            @kotlinx.serialization.InternalSerializationApi
            override fun serialize(encoder: Encoder, value: ConfirmMarketingRequest) {
                val serialDesc = descriptor
                val compositeEncoder = encoder.beginStructure(serialDesc)
                `write$Self`(value, compositeEncoder, serialDesc)
                compositeEncoder.endStructure(serialDesc)
            }
        }

        /**
         * Writes every element in index order with encodeBooleanElement or encodeStringElement and
         * skips none, so serialized output always carries all six keys that deserialize requires.
         */
        @kotlinx.serialization.InternalSerializationApi
        fun `write$Self`(self: ConfirmMarketingRequest, output: kotlinx.serialization.encoding.CompositeEncoder, serialDesc: kotlinx.serialization.descriptors.SerialDescriptor) {
            output.encodeBooleanElement(serialDesc, 0, self.advertisement)
            output.encodeStringElement(serialDesc, 1, self.client)
            output.encodeBooleanElement(serialDesc, 2, self.marketResearch)
            output.encodeBooleanElement(serialDesc, 3, self.newsletter)
            output.encodeStringElement(serialDesc, 4, self.organization)
            output.encodeStringElement(serialDesc, 5, self.subjectId)
        }
    }
}
