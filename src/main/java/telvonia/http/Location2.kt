/*
 * Gives Location, a triple of nullable id, name and coordinate, its own kotlinx.serialization
 * serializer, which the @Serializable annotation names; the file-level suppressions and opt-ins
 * let it use the library's internal and experimental serializer classes. Encoding writes the three
 * elements in descriptor order. Decoding reads elements in whatever order the format yields them
 * and records each one in a bit mask. It then hands the mask to the secondary constructor, which
 * rejects the object unless all three keys were seen.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package telvonia.http

import androidx.annotation.Keep
import net.belteria.common.geo.Coordinate
import net.belteria.common.geo.CoordinateSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = Location.LocationSerializer::class)
data class Location(
  val id: String?,
  val name: String?,
  val coord: Coordinate?
) {

  // Deserialization constructor: seen1 flags the fields that were read; all three are required.
  constructor(seen1: Int, id: String?, name: String?, coord: Coordinate?) : this(
    id.also { if ((seen1 and 7) != 7) throwMissingFieldException(seen1, 7, LocationSerializer.descriptor) },
    name,
    coord
  )

  companion object {
  }

  @Keep
  object LocationSerializer : GeneratedSerializer<Location> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
      "net.belteria.telvonia.http.Location", LocationSerializer, 3
    ).apply {
      // Each element is flagged non-optional, which matches the full mask 7 that the
      // deserialization constructor demands.
      addElement("id", false)
      addElement("name", false)
      addElement("coord", false)
    }

    override fun serialize(encoder: Encoder, value: Location) {
      val output = encoder.beginStructure(descriptor)
      // Every element is passed to the encoder even when null; no shouldEncodeElementDefault check
      // skips any of them.
      output.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.id)
      output.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.name)
      output.encodeNullableSerializableElement(descriptor, 2, CoordinateSerializer, value.coord)
      output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Location {
      val input = decoder.beginStructure(descriptor)
      // Bits 1, 2 and 4 record id, name and coord. For example, input with only id and coord gives
      // 1 or 4 = 5, which fails the constructor's check against 7.
      var bitMask = 0
      var id: String? = null
      var name: String? = null
      var coord: Coordinate? = null
      loop@ while (true) {
        // Any index other than DECODE_DONE or 0..2 throws UnknownFieldException.
        when (val index = input.decodeElementIndex(descriptor)) {
          CompositeDecoder.DECODE_DONE -> break@loop
          0 -> {
            // A key present with a null value still sets its bit, so an explicit null counts as
            // present.
            id = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, id)
            bitMask = bitMask or 1
          }
          1 -> {
            name = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, name)
            bitMask = bitMask or 2
          }
          2 -> {
            coord = input.decodeNullableSerializableElement(descriptor, 2, CoordinateSerializer, coord)
            bitMask = bitMask or 4
          }
          else -> throw UnknownFieldException(index)
        }
      }
      input.endStructure(descriptor)
      // The mask goes to the secondary constructor, which checks it before the instance is built.
      return Location(bitMask, id, name, coord)
    }

    /**
     * Each child serializer is wrapped in nullable, matching the String? and Coordinate?
     * properties.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
      arrayOf(StringSerializer.nullable, StringSerializer.nullable, CoordinateSerializer.nullable)
  }
}
