/*
 * Carries a single provider name for a tokenize call and serializes it by hand through
 * kotlinx.serialization's internal generated-serializer API, which the file-level suppressions and
 * opt-ins make reachable. Serializer.serialize opens a structure and hands off to the companion's
 * write, and deserialize reads element indices back into a local and checks a bitmask before
 * building the object. The token travels with the object but is never part of the encoded form.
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

@Serializable(with = TokenizeRequest.Serializer::class)
data class TokenizeRequest(val providerName: String) {

  // Not serialized and not part of equals/hashCode
  var token: String = ""
    private set

  /**
   * copy() rebuilds the object from providerName only, so the new instance starts with an empty
   * token and then receives the given one, while the receiver keeps its own token.
   */
  fun withToken(token: String): TokenizeRequest {
    return copy().apply {
      this.token = token
    }
  }

  /**
   * Leaves token out of the text.
   */
  override fun toString(): String = "Request(providerName=$providerName)"

  object Serializer : GeneratedSerializer<TokenizeRequest> {

    override val descriptor: SerialDescriptor =
  PluginGeneratedSerialDescriptor("net.belteria.payment.api.API.Customer.Tokenize.Request", this, 1).apply {
      addElement("providerName", false)
    }

    override fun deserialize(decoder: Decoder): TokenizeRequest {
      val dec = decoder.beginStructure(descriptor)
      // Bit 0 records that providerName was read, so a complete read leaves the mask at 1.
      var bitMask = 0
      var providerName: String? = null
      loop@ while (true) {
        // Indices come from descriptor positions: 0 is providerName, DECODE_DONE ends the loop and
        // any other index raises UnknownFieldException.
        when (val i = dec.decodeElementIndex(descriptor)) {
          CompositeDecoder.DECODE_DONE -> break@loop
          0 -> { providerName = dec.decodeStringElement(descriptor, i); bitMask = bitMask or 0b1 }
          else -> throw UnknownFieldException(i)
        }
      }
      dec.endStructure(descriptor)
      // Every element is required
      if (bitMask != 1) SdkUtils.throwMissingField(bitMask, 1, descriptor)
      return TokenizeRequest(providerName!!)
    }

    override fun serialize(encoder: Encoder, value: TokenizeRequest) {
      val out = encoder.beginStructure(descriptor)
      write(value, out, descriptor)
      out.endStructure(descriptor)
    }

    /**
     * One serializer per element, in descriptor index order.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
      return arrayOf(String.serializer())
    }
  }

  companion object {

    fun write(self: TokenizeRequest, output: CompositeEncoder, serialDesc: SerialDescriptor) {
      output.encodeStringElement(serialDesc, 0, self.providerName)
    }
  }
}
