/*
 * Holds the four flags and the URL returned from a tokenize call, and encodes them with a
 * handwritten serializer over kotlinx.serialization's internal API. serialize wraps the
 * companion's write between beginStructure and endStructure, and write emits all four elements by
 * index. deserialize collects fields in whatever order the decoder reports them, marks each with
 * its own bit, and checks the mask before constructing the object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package payment.customer

import app.keystore.SdkUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Serializable(with = TokenizeResponse.Serializer::class)
data class TokenizeResponse(
    val unknownPaymentProvider: Boolean,
    val redirectUrl: String,
    val requiresDob: Boolean,
    val success: Boolean
) {
  override fun toString(): String =
      "Response(unknownPaymentProvider=$unknownPaymentProvider, redirectUrl=$redirectUrl, " +
          "requiresDob=$requiresDob, success=$success)"

  object Serializer : GeneratedSerializer<TokenizeResponse> {

    /**
     * Four elements at indices 0 to 3, all flagged non-optional; these indices have to stay
     * aligned with the when branches, childSerializers and write.
     */
    override val descriptor: SerialDescriptor =
  PluginGeneratedSerialDescriptor("net.belteria.payment.api.API.Customer.Tokenize.Response", this, 4).apply {
      addElement("unknownPaymentProvider", false)
      addElement("redirectUrl", false)
      addElement("requiresDob", false)
      addElement("success", false)
    }

    override fun deserialize(decoder: Decoder): TokenizeResponse {
      val dec = decoder.beginStructure(descriptor)
      // Bit i is set when element i is read, so all four present gives 0b1111 = 15.
      var bitMask = 0
      // The booleans start false only as placeholders; the mask check, not these defaults, tells
      // whether a field was present.
      var unknownPaymentProvider = false
      var redirectUrl: String? = null
      var requiresDob = false
      var success = false
      loop@ while (true) {
        when (val i = dec.decodeElementIndex(descriptor)) {
          CompositeDecoder.DECODE_DONE -> break@loop
          0 -> { unknownPaymentProvider = dec.decodeBooleanElement(descriptor, i); bitMask = bitMask or 0b1 }
          1 -> { redirectUrl = dec.decodeStringElement(descriptor, i); bitMask = bitMask or 0b10 }
          2 -> { requiresDob = dec.decodeBooleanElement(descriptor, i); bitMask = bitMask or 0b100 }
          3 -> { success = dec.decodeBooleanElement(descriptor, i); bitMask = bitMask or 0b1000 }
          else -> throw UnknownFieldException(i)
        }
      }
      // After the structure closes the mask is compared with 15, so, for example, a payload
      // without redirectUrl leaves bit 1 clear, giving 0b1101 = 13, which is passed to
      // SdkUtils.throwMissingField together with the expected mask and the descriptor.
      dec.endStructure(descriptor)
      // Every element is required
      if (bitMask != 15) SdkUtils.throwMissingField(bitMask, 15, descriptor)
      return TokenizeResponse(
          unknownPaymentProvider, redirectUrl!!, requiresDob, success
      )
    }

    override fun serialize(encoder: Encoder, value: TokenizeResponse) {
      val out = encoder.beginStructure(descriptor)
      write(value, out, descriptor)
      out.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
      // Serializers listed in element index order: Boolean, String, Boolean, Boolean.
      return arrayOf(Boolean.serializer(), String.serializer(), Boolean.serializer(), Boolean.serializer())
    }
  }

  companion object {

    fun write(
      self: TokenizeResponse,
      output: CompositeEncoder,
      serialDesc: SerialDescriptor
    ) {
      output.encodeBooleanElement(serialDesc, 0, self.unknownPaymentProvider)
      output.encodeStringElement(serialDesc, 1, self.redirectUrl)
      output.encodeBooleanElement(serialDesc, 2, self.requiresDob)
      output.encodeBooleanElement(serialDesc, 3, self.success)
    }
  }
}
