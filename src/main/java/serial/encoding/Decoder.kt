/*
 * Defines the reader for primitive values, inline values and nested structures. Complex values
 * come from a DeserializationStrategy, which pulls its primitives back through this decoder.
 */
package serial.encoding

import serial.DeserializationStrategy
import serial.descriptors.SerialDescriptor

public interface Decoder {
    public fun decodeBoolean(): Boolean

    public fun decodeByte(): Byte

    public fun decodeShort(): Short

    public fun decodeInt(): Int

    public fun decodeLong(): Long

    public fun decodeFloat(): Float

    public fun decodeDouble(): Double

    public fun decodeChar(): Char

    public fun decodeString(): String

    public fun decodeInline(descriptor: SerialDescriptor): Decoder

    public fun decodeNotNullMark(): Boolean

    public fun decodeElementIndex(descriptor: SerialDescriptor): Int

    /**
     * By default this hands the decoder to the strategy, which then makes the read calls itself.
     */
    public fun <T> decodeSerializableValue(deserializer: DeserializationStrategy<T>): T {
        return deserializer.deserialize(this)
    }

    /**
     * Structured values are read through the CompositeDecoder returned here.
     */
    public fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder
}
