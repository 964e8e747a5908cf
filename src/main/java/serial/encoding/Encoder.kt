/*
 * Defines the writer for primitives, nulls and structures. A SerializationStrategy calls back into
 * it: simple values go to the encode methods, and nested values go through beginStructure or
 * beginCollection to a CompositeEncoder.
 */
package serial.encoding

import modules.SerialModule
import serial.SerializationStrategy
import serial.descriptors.SerialDescriptor

public interface Encoder {

  public val serialModule: SerialModule

  /**
   * The default does nothing, so formats without a presence marker need not override it.
   */
  public fun encodeNotNullMark() {}

  public fun encodeNull()

  public fun encodeBoolean(value: Boolean)

  public fun encodeByte(value: Byte)

  public fun encodeShort(value: Short)

  public fun encodeChar(value: Char)

  public fun encodeInt(value: Int)

  public fun encodeLong(value: Long)

  public fun encodeFloat(value: Float)

  public fun encodeDouble(value: Double)

  public fun encodeString(value: String)

  public fun encodeInline(descriptor: SerialDescriptor): Encoder?

  public fun encodeElement(descriptor: SerialDescriptor,index: Int)


  /**
   * If the descriptor is nullable, the serializer handles null itself. Otherwise a null value
   * becomes encodeNull, and a non-null value is preceded by encodeNotNullMark before it is
   * serialized.
   */
  public fun <T> encodeNullableSerializableValue(
    serializer: SerializationStrategy<T?>,
    value: T?
  ) {
    if (serializer.descriptor.isNullable) {
      encodeSerializableValue(serializer, value)
    } else {
      if (value == null) {
        encodeNull()
      } else {
        encodeNotNullMark()
        encodeSerializableValue(serializer, value)
      }
    }
  }

  /**
   * The serializer drives the encoding by calling this encoder's methods.
   */
  public fun <T> encodeSerializableValue(
    serializer: SerializationStrategy<T>,
    value: T
  ) {
    serializer.serialize(this, value)
  }

  public fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder

  /**
   * Collections are encoded as ordinary structures unless an implementation overrides this.
   */
  public fun beginCollection(descriptor: SerialDescriptor
  ): CompositeEncoder = beginStructure(descriptor)
}
