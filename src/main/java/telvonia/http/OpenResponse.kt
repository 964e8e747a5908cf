/*
 * Defines OpenResponse, a BaseResponse that carries an optional Booking and an error, with a
 * hand-written serializer shaped like the one for LoginExistingResponse. Decoding gathers the
 * elements in any order and marks booking with bit 1 and error with bit 2. The secondary
 * constructor then throws unless bit 2 is set, and leaves booking null when it is absent. Encoding
 * always passes error to the encoder, and writes booking only when it is non-null or when the
 * format encodes defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package telvonia.http

import telvonia.RentalError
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = OpenResponse.ResponseSerializer::class)
data class OpenResponse(
  val booking: Booking? = null,
  override
  val error: RentalError?
) : BaseResponse {

  // Deserialization constructor: "error" is required, an unread "booking" stays null.
  constructor(seen1: Int, booking: Booking?, error: RentalError?) : this(
    (if ((seen1 and 1) == 0) null else booking)
      .also { if ((seen1 and 2) != 2) throwMissingFieldException(seen1, 2, ResponseSerializer.descriptor) },
    error
  )

  /**
   * Prints under the short name Response rather than the class name.
   */
  override fun toString(): String = "Response(booking=$booking, error=$error)"

  companion object {
  }

  @Keep
  object ResponseSerializer : GeneratedSerializer<OpenResponse> {

    override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("net.belteria.telvonia.http.Open.Response", ResponseSerializer, 2)
        .apply {
          // booking is optional to match its null default, while error has no default and is
          // required.
          addElement("booking", true)
          addElement("error", false)
        }

    override fun deserialize(decoder: Decoder): OpenResponse {
      val input = decoder.beginStructure(descriptor)
      // For example, input with booking but no error ends with mask 1. Since 1 and 2 is 0, the
      // constructor throws for the missing error key.
      var bitMask = 0
      var booking: Booking? = null
      var error: RentalError? = null
      loop@ while (true) {
        when (val index = input.decodeElementIndex(descriptor)) {
          CompositeDecoder.DECODE_DONE -> break@loop
          0 -> {
            // Booking.serializer() decodes the nested object; passing the prior value lets a
            // repeated key replace it.
            booking = input.decodeNullableSerializableElement(descriptor, 0, Booking.serializer(), booking)
            bitMask = bitMask or 1
          }
          1 -> {
            error = input.decodeNullableSerializableElement(descriptor, 1, RentalError.serializer(), error)
            // Bit 2 is set even when error decodes as null, so an explicit null key counts as
            // present.
            bitMask = bitMask or 2
          }
          else -> throw UnknownFieldException(index)
        }
      }
      input.endStructure(descriptor)
      return OpenResponse(bitMask, booking, error)
    }

    override fun serialize(encoder: Encoder, value: OpenResponse) {
      val output = encoder.beginStructure(descriptor)
      // A null booking is skipped only when the format does not request defaults.
      if (output.shouldEncodeElementDefault(descriptor, 0) || value.booking != null)
        output.encodeNullableSerializableElement(descriptor, 0, Booking.serializer(), value.booking)
      // error is always handed to the encoder, since decoding requires its key.
      output.encodeNullableSerializableElement(descriptor, 1, RentalError.serializer(), value.error)
      output.endStructure(descriptor)
    }

    /**
     * Both child serializers are nullable wrappers, matching Booking? and RentalError?.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
      arrayOf(Booking.serializer().nullable, RentalError.serializer().nullable)
  }
}
