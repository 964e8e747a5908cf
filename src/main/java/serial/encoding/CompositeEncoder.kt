/*
 * Defines the writer for one structure's elements. Encoder.beginStructure returns this writer,
 * each element is written by its index, and endStructure closes the structure.
 */
package serial.encoding

import serial.SerializationStrategy
import serial.descriptors.SerialDescriptor
import serial.internal.InlineDescriptor

public interface CompositeEncoder {

  /**
   * Implementations that keep the default of true encode elements even when they hold their
   * default values.
   */
  public fun shouldEncodeElementDefault(descriptor: SerialDescriptor): Boolean = true

  /**
   * The byte, char and short element writers take an InlineDescriptor, while the other element
   * writers take a SerialDescriptor.
   */
  public fun encodeByteElement(
    descriptor: InlineDescriptor,
    index: Int,
    value: Byte
  )

  public fun encodeCharElement(
    descriptor: InlineDescriptor,
    index: Int,
    value: Char
  )

  public fun encodeShortElement(
    descriptor: InlineDescriptor,
    index: Int,
    value: Short
  )

  /**
   * Unlike the other element writers, this one takes the index and value before the descriptor.
   */
  public fun encodeIntElement(
    index: Int,
    value: Int,
    descriptor: SerialDescriptor
  )

  public fun encodeLongElement(
    descriptor: SerialDescriptor,
    index: Int,
    value: Long
  )

  public fun encodeDoubleElement(
    descriptor: SerialDescriptor,
    index: Int,
    value: Double
  )

  public fun encodeStringElement(
    descriptor: SerialDescriptor,
    index: Int,
    value: String
  )

  public fun encodeFloatElement(
    descriptor: SerialDescriptor,
    index: Int,
    value: Float
  )

  public fun <T : Any?> encodeSerializableElement(
    descriptor: SerialDescriptor,
    index: Int,
    serializer: SerializationStrategy<T>,
    value: T
  )

  /**
   * The serializer handles only non-null T; passing null lets the encoder record a missing value.
   */
  public fun <T : Any> encodeNullableSerializableElement(
    descriptor: SerialDescriptor,
    index: Int,
    serializer: SerializationStrategy<T>,
    value: T?
  )

  public fun encodeBooleanElement(
    descriptor: SerialDescriptor,
    index: Int,
    value: Boolean
  )

  /**
   * Returns an Encoder that writes the single value of the element at this index.
   */
  public fun encodeInlineElement(
    descriptor: InlineDescriptor,
    index: Int
  ): Encoder
  
  /**
   * Must be called after the last element, to close the structure that beginStructure opened.
   */
  public fun endStructure(descriptor: SerialDescriptor)
}
