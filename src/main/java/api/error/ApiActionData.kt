/*
 * Wraps a single required identifier string that serves as an error action's content, with
 * equality and hashing based on that string and a hand-written kotlinx.serialization serializer.
 * The serializer's descriptor has one non-optional element at index 0. Writing always emits it,
 * and reading throws when it is absent or when any other element index appears. ApiAction uses
 * this class's companion serializer() for its own content element.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package api.error

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

public class ApiActionData(
    public val identifier: String,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiActionData) return false
        return identifier == other.identifier
    }

    /**
     * Uses the identifier's hash alone, which keeps it consistent with equals.
     */
    override fun hashCode(): Int = identifier.hashCode()

    override fun toString(): String = "RenteRoExceptionActionContent(identifier=$identifier)"

    @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
    private object ErrorActionContentSerializer : GeneratedSerializer<ApiActionData> {

        /**
         * Index 0 is the only element, and it is not optional, so decoders report input without it
         * as a missing field.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "de.rendavia.mobileservice.core.error.RenteRoExceptionActionContent",
            this,
            1,
        ).apply {
            addElement("identifier", isOptional = false)
        }

        override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

        /**
         * Opens the structure, writes the identifier, and then closes the structure, in that
         * order.
         */
        override fun serialize(encoder: Encoder, value: ApiActionData) {
            encoder.beginStructure(descriptor)
                .run {
                    writeSelf(value, this, descriptor)
                    endStructure(descriptor)
                }
        }

        private fun writeSelf(self: ApiActionData, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeStringElement(serialDesc, 0, self.identifier)
        }

        override fun deserialize(decoder: Decoder): ApiActionData = with(decoder) {
            beginStructure(descriptor).run {
                var identifier: String? = null
                var readFlag: Int = 0
                // The labelled break exits the loop once the decoder signals that no elements
                // remain.
                loop@ while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> {
                            break@loop
                        }

                        0 -> {
                            identifier = decodeStringElement(descriptor, 0)
                            // A plain assignment is enough here because there is only one field to
                            // track. A repeated identifier element keeps the last value read.
                            readFlag = 1
                        }

                        else -> throw UnknownFieldException(index)
                    }
                }
                endStructure(descriptor)
                // If no identifier element was read, readFlag stays 0 and the missing-field error
                // is thrown before the constructor runs.
                if ((readFlag and 1) != 1) throwMissingFieldException(readFlag, 1, descriptor)
                ApiActionData(identifier!!)
            }
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())
    }

    public companion object {

        /**
         * This is the only access point to the private serializer object.
         */
        public fun serializer(): KSerializer<ApiActionData> = ErrorActionContentSerializer
    }
}
