/*
 * Defines a result that holds either a value or a rental error, with a hand-written serializer.
 * ResultSerializer encodes through writeSelf and decodes with an element-index loop, so both must
 * use the same three slots in the same order. The stored value serializer is never carried in the
 * encoded data. Decoding rebuilds it from the serializer the ResultSerializer was built with, so
 * toJsonString can still encode the value of a decoded result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(InternalSerializationApi::class)

package telvonia

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import messages.MessageMap

/**
 * Holds either a value or an error.
 */
@Serializable
class Result<T> private constructor(val value: T?, val error: RentalError?, private val valueSerializer: KSerializer<T>?) {

    /**
     * Requires a serializer because toJsonString needs one to encode a non-null value.
     */
    constructor(value: T?, valueSerializer: KSerializer<T>) : this(value = value, valueSerializer = valueSerializer, error = null)

    /**
     * Leaves valueSerializer null. This is sound because toJsonString only dereferences it when
     * value is non-null, and this constructor always sets value to null.
     */
    constructor(error: RentalError) : this(value = null, valueSerializer = null, error = error)

    class ResultSerializer<T>(private val valueSerial: KSerializer<T>) : GeneratedSerializer<Result<T>> {
        // Element indexes are fixed: 0 is value, 1 is error and 2 is valueSerializer. writeSelf
        // and deserialize depend on this order.
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.belteria.telvonia.TelvoNia.Result", this, 3).apply {
            addElement("value", isOptional = true)
            addElement("error", isOptional = true)
            addElement("valueSerializer", isOptional = true)
        }

        override fun typeParametersSerializers(): Array<KSerializer<*>> = arrayOf(valueSerial)

        // Only slot 2 reads the companion array, which holds the polymorphic serializer at index
        // 2. Slots 0 and 1 come from the type argument and RentalError.
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            valueSerial.nullable,
            RentalError.serializer().nullable,
            childSerializers[2]!!.nullable
        )

        override fun serialize(encoder: Encoder, value: Result<T>) {
            val desc = descriptor
            encoder.beginStructure(desc).run {
                Result.writeSelf(value, this, desc, valueSerial)
                endStructure(desc)
            }
        }

        override fun deserialize(decoder: Decoder): Result<T> {
            val desc = descriptor
            val input = decoder.beginStructure(desc)
            var old_value: Any? = null
            var old_error: Any? = null
            var old_valueSerializer: Any? = null
            loop@ while (true) {
                when (val idx = input.decodeElementIndex(desc)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    // The previous result is passed back in, so a field that appears twice is
                    // decoded again against the earlier one.
                    0 -> old_value = input.decodeNullableSerializableElement(desc, idx, valueSerial, old_value)
                    1 -> old_error = input.decodeNullableSerializableElement(desc, idx, RentalError.serializer(), old_error)
                    2 -> old_valueSerializer = input.decodeNullableSerializableElement(desc, idx, childSerializers[2]!!, old_valueSerializer)
                    else -> throw UnknownFieldException(idx)
                }
            }
            input.endStructure(desc)
            // The element loop fills only the fields present in the input; a missing value or error
            // stays null, so a decoded Result can carry neither a value nor an error.
            return Result(value = old_value as T?, error = old_error as RentalError?, valueSerializer = (old_valueSerializer as KSerializer<T>?) ?: valueSerial)
        }
    }

    /**
     * Only the error is checked. A decoded result that lacks both fields reports no error.
     */
    fun hasError(): Boolean = error != null

    /**
     * A null value or null error is left out. For example, Result(error = e) yields a bundle with
     * only an "error" entry, and a result with neither yields an empty one.
     */
    fun toJsonString(): String {
        val msgs = MessageMap(1)
        value?.let { msgs.putMessage("value", json.encodeToJsonElement(valueSerializer!!, it)) }
        error?.let { msgs.putMessage("error", json.encodeToJsonElement(RentalError.serializer(), it)) }

        return msgs.toMessageBundle().toString()
    }

    companion object {
        /**
         * Entries 0 and 1 are null because the value and error serializers are supplied elsewhere.
         */
        private val childSerializers: Array<KSerializer<KSerializer<*>>?> = arrayOf(null, null, PolymorphicSerializer(KSerializer::class))
        fun <T> serializer(typeSerial0: KSerializer<T>): KSerializer<Result<T>> = ResultSerializer(typeSerial0)

        @JvmStatic
        fun <T> writeSelf(self: Result<T>, output: CompositeEncoder, serialDesc: SerialDescriptor, valueSerial: KSerializer<T>) {
            // A null value or null error is skipped unless the format asks for defaults. In that
            // case it is written as an explicit null.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.value != null) output.encodeNullableSerializableElement(serialDesc, 0, valueSerial, self.value)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.error != null) output.encodeNullableSerializableElement(serialDesc, 1, RentalError.serializer(), self.error)
            // The stored serializer is not written; slot 2 is written as null only when the format
            // asks for defaults, and decoding restores it from the value serializer.
            if (output.shouldEncodeElementDefault(serialDesc, 2)) output.encodeNullableSerializableElement(serialDesc, 2, childSerializers[2]!!, null)
        }
    }
}
