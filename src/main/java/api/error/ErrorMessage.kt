/*
 * Carries an error's message text and a list of ApiAction entries, with value equality and a
 * hand-written kotlinx.serialization serializer. Message is the one required element. The actions
 * list defaults to empty and is serialized through a list serializer built from ApiAction's
 * serializer. Writing may leave the actions list out depending on the format's default handling.
 * Reading fills in an empty list when actions are absent and throws only when the message is
 * missing.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package api.error

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

public class ErrorMessage(
    public val message: String,
    public val actions: List<ApiAction> = emptyList(),
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorMessage) return false
        // List equality compares the actions element by element using ApiAction.equals.
        return message == other.message && actions == other.actions
    }

    /**
     * Equal messages with equal action lists hash alike. For example, an empty actions list
     * contributes the hash of an empty list.
     */
    override fun hashCode(): Int = message.hashCode() * 31 + actions.hashCode()

    override fun toString(): String = "RenteRoExceptionMessage(message=$message, actions=$actions)"

    @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
    private object ErrorMessageSerializer : GeneratedSerializer<ErrorMessage> {

        /**
         * Message is required at index 0. Actions at index 1 are optional because the constructor
         * supplies an empty list.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "de.rendavia.mobileservice.core.error.RenteRoExceptionMessage",
            this,
            2,
        ).apply {
            addElement("message", isOptional = false)
            addElement("actions", isOptional = true)
        }

        override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

        override fun serialize(encoder: Encoder, value: ErrorMessage) {
            encoder.beginStructure(descriptor)
                .run {
                    writeSelf(value, this, descriptor)
                    endStructure(descriptor)
                }
        }

        // Actions are only written when non-empty or when defaults are encoded.
        private fun writeSelf(self: ErrorMessage, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeStringElement(serialDesc, 0, self.message)
            // The comparison uses list equality, so any empty list counts as the default, whatever
            // its concrete type.
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.actions != emptyList<ApiAction>()) {
                output.encodeSerializableElement(serialDesc, 1, childSerializers[1]!!, self.actions)
            }
        }

        /**
         * Slot 0 is null because the message goes through encodeStringElement and needs no
         * serializer. Slot 1 is the only entry that writeSelf and deserialize look up.
         */
        private val childSerializers = arrayOf<KSerializer<List<ApiAction>>?>(
            null,
            ListSerializer(ApiAction.serializer())
        )

        override fun deserialize(decoder: Decoder): ErrorMessage = with(decoder) {
            val desc = descriptor
            // The cached array is read once and used for the actions element below.
            val serializers = childSerializers
            beginStructure(descriptor).run {
                var message: String? = null
                var actions: List<ApiAction>? = null
                var readFlag: Int = 0
                loop@ while (true) {
                    when (val idx = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> {
                            break@loop
                        }

                        0 -> {
                            message = decodeStringElement(desc, 0)
                            readFlag = readFlag or 1
                        }

                        1 -> {
                            // The list decoded so far is passed as the previous value for this
                            // element.
                            actions =
                                decodeSerializableElement(
                                    desc,
                                    1,
                                    serializers[1]!!,
                                    actions
                                )
                            readFlag = readFlag or 2
                        }

                        else -> throw UnknownFieldException(idx)
                    }
                }
                endStructure(desc)
                // Only bit 1 for message is checked. A missing actions element sets no bit and
                // causes no error.
                if ((readFlag and 1) != 1) throwMissingFieldException(readFlag, 1, desc)
                // Absent actions become an empty list, which mirrors the constructor default and
                // the skipped write in writeSelf.
                ErrorMessage(message!!, actions ?: emptyList())
            }
        }

        /**
         * The order follows the descriptor indices, reusing the same list serializer that is
         * cached for index 1.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            String.serializer(), childSerializers[1]!!
        )

    }

    public companion object {

        /**
         * Callers reach the private serializer object only through this function.
         */
        public fun serializer(): KSerializer<ErrorMessage> = ErrorMessageSerializer
    }
}
