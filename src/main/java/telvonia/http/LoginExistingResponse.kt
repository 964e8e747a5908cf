/*
 * Defines LoginExistingResponse, a BaseResponse that carries an optional login key and an error,
 * together with its own kotlinx.serialization serializer. Decoding gathers the two elements in any
 * order, sets bit 1 for loginKey and bit 2 for error, and passes the mask to the secondary
 * constructor. That constructor requires error and leaves an absent loginKey null. Encoding passes
 * error to the encoder every time, but writes loginKey only when it is non-null or when the format
 * asks for default values.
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
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = LoginExistingResponse.ResponseSerializer::class)
data class LoginExistingResponse(
  val loginKey: String? = null,
  override
  val error: RentalError?
) : BaseResponse {

  // Deserialization constructor: "error" is required, an unread "loginKey" stays null.
  constructor(seen1: Int, loginKey: String?, error: RentalError?) : this(
    (if ((seen1 and 1) == 0) null else loginKey)
      .also { if ((seen1 and 2) != 2) throwMissingFieldException(seen1, 2, ResponseSerializer.descriptor) },
    error
  )

  /**
   * Prints under the short name Response rather than the class name that the data class would
   * generate.
   */
  override fun toString(): String = "Response(loginKey=$loginKey, error=$error)"

  companion object {
  }

  @Keep
  object ResponseSerializer : GeneratedSerializer<LoginExistingResponse> {

    override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("net.belteria.telvonia.http.LoginExisting.Response", ResponseSerializer, 2)
        .apply {
          // true marks loginKey as optional, matching its null default, while error stays
          // required.
          addElement("loginKey", true)
          addElement("error", false)
        }

    override fun deserialize(decoder: Decoder): LoginExistingResponse {
      val input = decoder.beginStructure(descriptor)
      // For example, input holding only error yields mask 2, which passes the check. Input holding
      // only loginKey yields 1, and 1 and 2 is 0, so a missing-field exception is thrown.
      var bitMask = 0
      var loginKey: String? = null
      var error: RentalError? = null
      loop@ while (true) {
        when (val index = input.decodeElementIndex(descriptor)) {
          CompositeDecoder.DECODE_DONE -> break@loop
          0 -> {
            loginKey = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, loginKey)
            bitMask = bitMask or 1
          }
          1 -> {
            // A present error key decoded as null still sets bit 2, so an explicit null satisfies
            // the requirement.
            error = input.decodeNullableSerializableElement(descriptor, 1, RentalError.serializer(), error)
            bitMask = bitMask or 2
          }
          else -> throw UnknownFieldException(index)
        }
      }
      input.endStructure(descriptor)
      return LoginExistingResponse(bitMask, loginKey, error)
    }

    override fun serialize(encoder: Encoder, value: LoginExistingResponse) {
      val output = encoder.beginStructure(descriptor)
      // A null loginKey equals its default, so it is skipped unless the format's
      // shouldEncodeElementDefault returns true.
      if (output.shouldEncodeElementDefault(descriptor, 0) || value.loginKey != null)
        output.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.loginKey)
      // error is passed to the encoder unconditionally, null included, because the decoder
      // requires its key.
      output.encodeNullableSerializableElement(descriptor, 1, RentalError.serializer(), value.error)
      output.endStructure(descriptor)
    }

    /**
     * Both child serializers are nullable wrappers, matching String? and RentalError?.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
      arrayOf(StringSerializer.nullable, RentalError.serializer().nullable)
  }
}
