/*
 * Defines a serializable record holding an optional map of hint entries keyed by string and an
 * optional list of entitlement entries, together with the serializer that reads and writes it.
 * Writing goes through AuthorizationSerializer.serialize, which opens a structure and hands the
 * per-element writes to the companion's writeSelf. Reading loops over element indices until
 * DECODE_DONE, keeps each decoded value in a local and builds the instance at the end. Both
 * directions take element serializers from the shared companion array, whose positions 0 and 1
 * must stay aligned with the descriptor's element order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.products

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
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LinkedHashMapSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import net.belteria.ticketing.blueprint.DocumentType

/**
 * The annotation makes Authorization.serializer() return the nested serializer instead of one
 * derived from the properties.
 */
@Serializable(with = Authorization.AuthorizationSerializer::class)
data class Authorization(
    val hint: Map<String, AuthorizationHintEntry>? = null,
    val documentTypes: List<EntitlementEntry>? = null,
) {

    @Keep
    class AuthorizationSerializer() : GeneratedSerializer<Authorization> {
        override val descriptor: SerialDescriptor =
            object : PluginGeneratedSerialDescriptor("net.belteria.ticketing.blueprint.Authorization", this, 2) {
                init {
                    // An optional element may be missing from the input, and the property then
                    // keeps its null default.
                    addElement("Hint", isOptional = true)
                    addElement("DocumentTypes", isOptional = true)
                }
            }

        override fun serialize(encoder: Encoder, value: Authorization) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            Authorization.writeSelf(value, output, serialDesc)
            output.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): Authorization {
            val serialDesc = descriptor
            val input = decoder.beginStructure(serialDesc)
            val serializers = Authorization.serializers
            var bitMask0 = 0
            var local0: Map<String, AuthorizationHintEntry>? = null
            var local1: List<EntitlementEntry>? = null
            var notDone = true

            while (notDone) {
                when (val index = input.decodeElementIndex(serialDesc)) {
                    CompositeDecoder.DECODE_DONE -> notDone = false
                    0 -> {
                        // The cast is needed because the shared array is typed KSerializer<Any>.
                        local0 = input.decodeNullableSerializableElement(serialDesc, 0, serializers[0], local0) as Map<String, AuthorizationHintEntry>?
                        bitMask0 = bitMask0 or (1 shl 0)
                    }
                    1 -> {
                        local1 = input.decodeNullableSerializableElement(serialDesc, 1, serializers[1], local1) as List<EntitlementEntry>?
                        bitMask0 = bitMask0 or (1 shl 1)
                    }
                    else -> throw UnknownFieldException(index)
                }
            }

            // The structure is closed only after DECODE_DONE, so the decoder finishes consuming
            // the object.
            input.endStructure(serialDesc)

            // Keys that never appeared leave their locals null, which equals the constructor
            // defaults.
            return Authorization(
                hint = local0,
                documentTypes = local1,
            )
        }

        /**
         * Each child is wrapped as nullable to match the nullable properties.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            val serializers = Authorization.serializers
            return arrayOf(
                serializers[0].nullable,
                serializers[1].nullable)
        }

        companion object {
            @JvmField
            val instance = AuthorizationSerializer()
        }
    }

    companion object {

        /**
         * Both entries are stored as KSerializer<Any> so that one array can serve map and list
         * elements by index.
         */
        private val serializers: Array<KSerializer<Any>> = arrayOf(
            LinkedHashMapSerializer(StringSerializer, AuthorizationHintEntry.serializer()) as KSerializer<Any>,
            ArrayListSerializer(DocumentType.serializer()) as KSerializer<Any>,
        )

        // serializer() is generated from the class annotation and returns AuthorizationSerializer.

        fun writeSelf(self: Authorization, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            val serializers = this.serializers
            // An element is written when the format asks for defaults or the value is non-null.
            // For example, with a Json that does not encode defaults, Authorization(hint = null)
            // leaves out the Hint key entirely.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || (self.hint != null)) {
                output.encodeNullableSerializableElement(serialDesc, 0, serializers[0], self.hint)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1) || (self.documentTypes != null)) {
                output.encodeNullableSerializableElement(serialDesc, 1, serializers[1], self.documentTypes)
            }

        }
    }
}
