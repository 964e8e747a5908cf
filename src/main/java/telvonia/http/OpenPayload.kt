/*
 * Defines OpenPayload, a record of five fields, with a hand-written kotlinx.serialization
 * serializer. All five elements are required. Decoding sets bits 1, 2, 4, 8 and 16 as it reads
 * them, and the secondary constructor throws unless the mask equals 31. rentalOrderId travels as a
 * primitive long and rentalProviderId as a non-null string, while the other three are nullable
 * strings. Encoding writes all five in descriptor order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package telvonia.http

import androidx.annotation.Keep
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = OpenPayload.PayloadSerializer::class)
data class OpenPayload(
  val vehicleId: String?,
  val rentalOrderId: Long,
  val rentalProviderId: String,
  val operatingAreaId: String?,
  val operatingAreaName: String?
) {

  // Deserialization constructor: seen1 flags the fields that were read; all five are required.
  constructor(
    seen1: Int,
    vehicleId: String?,
    rentalOrderId: Long,
    rentalProviderId: String?,
    operatingAreaId: String?,
    operatingAreaName: String?
  ) : this(
    vehicleId.also { if ((seen1 and 31) != 31) throwMissingFieldException(seen1, 31, PayloadSerializer.descriptor) },
    rentalOrderId,
    rentalProviderId!!,
    operatingAreaId,
    operatingAreaName
  )

  companion object {
  }

  @Keep
  object PayloadSerializer : GeneratedSerializer<OpenPayload> {

    override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("net.belteria.telvonia.http.Open.Payload", PayloadSerializer, 5)
        .apply {
          // All five elements are non-optional, so none may be absent from the input, not even the
          // nullable ones.
          addElement("vehicleId", false)
          addElement("rentalOrderId", false)
          addElement("rentalProviderId", false)
          addElement("operatingAreaId", false)
          addElement("operatingAreaName", false)
        }

    override fun deserialize(decoder: Decoder): OpenPayload {
      val input = decoder.beginStructure(descriptor)
      var bitMask = 0
      var vehicleId: String? = null
      // A primitive local needs an initial value. This 0 never reaches an instance, because the
      // mask check fails unless element 1 was read.
      var rentalOrderId: Long = 0
      // This local is nullable even though the property is String, because it stays unset until
      // element 2 is read. The constructor applies !! only after the mask check has run in its
      // first argument.
      var rentalProviderId: String? = null
      var operatingAreaId: String? = null
      var operatingAreaName: String? = null

      // For example, input lacking operatingAreaName ends with mask 1+2+4+8 = 15. Since 15 and 31
      // is 15, not 31, the constructor throws a missing-field exception.
      loop@ while (true) {
        when (val index = input.decodeElementIndex(descriptor)) {
          CompositeDecoder.DECODE_DONE -> break@loop
          0 -> {
            vehicleId = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, vehicleId)
            bitMask = bitMask or 1
          }
          1 -> {
            // Element 1 is read with the primitive long decoder, and element 2 with the plain
            // string decoder, unlike the nullable-wrapped reads of the other three.
            rentalOrderId = input.decodeLongElement(descriptor, 1)
            bitMask = bitMask or 2
          }
          2 -> {
            // decodeStringElement returns a non-null String, so once bit 4 is set the
            // constructor's !! succeeds.
            rentalProviderId = input.decodeStringElement(descriptor, 2)
            bitMask = bitMask or 4
          }
          3 -> {
            operatingAreaId = input.decodeNullableSerializableElement(descriptor, 3, StringSerializer, operatingAreaId)
            bitMask = bitMask or 8
          }
          4 -> {
            operatingAreaName = input.decodeNullableSerializableElement(descriptor, 4, StringSerializer, operatingAreaName)
            bitMask = bitMask or 16
          }
          else -> throw UnknownFieldException(index)
        }
      }
      input.endStructure(descriptor)
      // The argument order matches the constructor: the mask first, then the five fields in
      // descriptor index order.
      return OpenPayload(bitMask, vehicleId, rentalOrderId, rentalProviderId, operatingAreaId, operatingAreaName)
    }

    override fun serialize(encoder: Encoder, value: OpenPayload) {
      val output = encoder.beginStructure(descriptor)
      output.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.vehicleId)
      output.encodeLongElement(descriptor, 1, value.rentalOrderId)
      // encodeStringElement fits here because rentalProviderId is non-null on every instance.
      output.encodeStringElement(descriptor, 2, value.rentalProviderId)
      output.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.operatingAreaId)
      output.encodeNullableSerializableElement(descriptor, 4, StringSerializer, value.operatingAreaName)
      output.endStructure(descriptor)
    }

    /**
     * Only indexes 0, 3 and 4 are nullable, matching the property types.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
      arrayOf(
        StringSerializer.nullable,
        LongSerializer,
        StringSerializer,
        StringSerializer.nullable,
        StringSerializer.nullable
      )
  }
}
