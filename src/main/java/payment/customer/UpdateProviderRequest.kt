/*
 * Carries a provider update request made of one required provider name plus twelve nullable fields
 * covering organization, client, subject, payment method, flags, transaction type, address and
 * payment data. A handwritten serializer built on kotlinx.serialization's internal API encodes it:
 * serialize wraps the companion's write, which emits all thirteen elements by index. deserialize
 * reads them back, tracking each with a bit before constructing the object. Like the tokenize
 * request, it carries a token that withToken sets and that is never encoded.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package payment.customer

import app.keystore.SdkUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import payment.data.AddressData
import net.belteria.personalization.enums.PaymentMethod
import net.belteria.personalization.serializers.PaymentMethodSerializer
import payment.data.TransactionType
import payment.data.PaymentMethodData

@Serializable(with = UpdateProviderRequest.Serializer::class)
data class UpdateProviderRequest(
  val providerName: String,
  val organization: String?,
  val organizationId: Long?,
  val client: String?,
  val clientId: Long?,
  val subjectId: String?,
  val paymentMethod: PaymentMethod?,
  val paymentProviderName: String?,
  val sendEmail: Boolean?,
  val isAuthenticated: Boolean?,
  val transactionType: TransactionType?,
  val address: AddressData?,
  val paymethod: PaymentMethodData?
) {

  // Not serialized and not part of equals/hashCode
  var token: String = ""
    private set

  /**
   * copy() passes only the thirteen constructor values, so the returned instance starts with an
   * empty token before this one is assigned, and the original object is left untouched.
   */
  fun withToken(token: String): UpdateProviderRequest {
    return copy().apply {
      this.token = token
    }
  }

  /**
   * Lists every constructor field but not token.
   */
  override fun toString(): String =
      "Request(providerName=$providerName, organization=$organization, organizationId=$organizationId, " +
          "client=$client, clientId=$clientId, subjectId=$subjectId, paymentMethod=$paymentMethod, " +
          "paymentProviderName=$paymentProviderName, sendEmail=$sendEmail, isAuthenticated=$isAuthenticated, " +
          "transactionType=$transactionType, address=$address, paymethod=$paymethod)"

  object Serializer : GeneratedSerializer<UpdateProviderRequest> {

    /**
     * Thirteen elements at indices 0 to 12, all marked non-optional even where the property type
     * is nullable; this order fixes the indices used by the when branches, childSerializers and
     * write, so adding or reordering a field means changing all four places and the expected mask.
     */
    override val descriptor: SerialDescriptor =
  PluginGeneratedSerialDescriptor(
          "net.belteria.payment.api.API.Customer.UpdateProvider.Request",
          this,
          13
      ).apply {
      addElement("providerName", false)
      addElement("organization", false)
      addElement("organizationId", false)
      addElement("client", false)
      addElement("clientId", false)
      addElement("subjectId", false)
      addElement("paymentMethod", false)
      addElement("paymentProviderName", false)
      addElement("sendEmail", false)
      addElement("isAuthenticated", false)
      addElement("transactionType", false)
      addElement("address", false)
      addElement("paymethod", false)
    }

    override fun deserialize(decoder: Decoder): UpdateProviderRequest {
      val dec = decoder.beginStructure(descriptor)
      // Bit i is set when element i is read, and with thirteen elements the complete mask is 2^13
      // - 1 = 8191.
      var bitMask = 0
      // All locals start null, and for nullable elements null is also what a present-but-null
      // field decodes to, so only the bitmask distinguishes an absent key from an explicit null.
      var providerName: String? = null
      var organization: String? = null
      var organizationId: Long? = null
      var client: String? = null
      var clientId: Long? = null
      var subjectId: String? = null
      var paymentMethod: PaymentMethod? = null
      var paymentProviderName: String? = null
      var sendEmail: Boolean? = null
      var isAuthenticated: Boolean? = null
      var transactionType: TransactionType? = null
      var address: AddressData? = null
      var paymethod: PaymentMethodData? = null
      loop@ while (true) {
        when (val i = dec.decodeElementIndex(descriptor)) {
          CompositeDecoder.DECODE_DONE -> break@loop
          // Because decodeStringElement returns a non-null String, providerName is non-null
          // whenever bit 0 is set.
          0 -> { providerName = dec.decodeStringElement(descriptor, i); bitMask = bitMask or 0b1 }
          // Nullable elements pass their current local as the previous value, which is null unless
          // the decoder reports the same index twice; a repeated index overwrites the earlier
          // value and sets the same bit again.
          1 -> { organization = dec.decodeNullableSerializableElement(descriptor, i, String.serializer(), organization); bitMask = bitMask or 0b10 }
          2 -> { organizationId = dec.decodeNullableSerializableElement(descriptor, i, Long.serializer(), organizationId); bitMask = bitMask or 0b100 }
          3 -> { client = dec.decodeNullableSerializableElement(descriptor, i, String.serializer(), client); bitMask = bitMask or 0b1000 }
          4 -> { clientId = dec.decodeNullableSerializableElement(descriptor, i, Long.serializer(), clientId); bitMask = bitMask or 0b10000 }
          5 -> { subjectId = dec.decodeNullableSerializableElement(descriptor, i, String.serializer(), subjectId); bitMask = bitMask or 0b100000 }
          // Payment method goes through PaymentMethodSerializer, and the same serializer appears
          // in write and childSerializers.
          6 -> { paymentMethod = dec.decodeNullableSerializableElement(descriptor, i, PaymentMethodSerializer, paymentMethod); bitMask = bitMask or 0b1000000 }
          7 -> { paymentProviderName = dec.decodeNullableSerializableElement(descriptor, i, String.serializer(), paymentProviderName); bitMask = bitMask or 0b10000000 }
          8 -> { sendEmail = dec.decodeNullableSerializableElement(descriptor, i, Boolean.serializer(), sendEmail); bitMask = bitMask or 0b100000000 }
          9 -> { isAuthenticated = dec.decodeNullableSerializableElement(descriptor, i, Boolean.serializer(), isAuthenticated); bitMask = bitMask or 0b1000000000 }
          // TransactionType.Companion is passed directly as the serializer, PaymentMethodData uses
          // its nested Serializer object, and AddressData goes through its serializer() function.
          10 -> { transactionType = dec.decodeNullableSerializableElement(descriptor, i, TransactionType.Companion, transactionType); bitMask = bitMask or 0b10000000000 }
          11 -> { address = dec.decodeNullableSerializableElement(descriptor, i, AddressData.serializer(), address); bitMask = bitMask or 0b100000000000 }
          12 -> { paymethod = dec.decodeNullableSerializableElement(descriptor, i, PaymentMethodData.Serializer, paymethod); bitMask = bitMask or 0b1000000000000 }
          else -> throw UnknownFieldException(i)
        }
      }
      // Example: input that omits the address key leaves bit 11 (2048) clear, so the mask is 8191
      // - 2048 = 6143, which is handed to SdkUtils.throwMissingField with the expected 8191.
      dec.endStructure(descriptor)
      // Every element is required, even the nullable ones
      if (bitMask != 8191) SdkUtils.throwMissingField(bitMask, 8191, descriptor)
      return UpdateProviderRequest(
          providerName!!, organization, organizationId, client, clientId, subjectId, paymentMethod,
          paymentProviderName, sendEmail, isAuthenticated, transactionType, address, paymethod
      )
    }

    override fun serialize(encoder: Encoder, value: UpdateProviderRequest) {
      val out = encoder.beginStructure(descriptor)
      write(value, out, descriptor)
      out.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
      // Entries follow element index order: only index 0 is a non-null String, and the other
      // twelve are wrapped with .nullable to match the nullable encode and decode calls.
      return arrayOf(
          String.serializer(), String.serializer().nullable, Long.serializer().nullable, String.serializer().nullable,
          Long.serializer().nullable, String.serializer().nullable, PaymentMethodSerializer.nullable,
          String.serializer().nullable, Boolean.serializer().nullable, Boolean.serializer().nullable,
          TransactionType.Companion.nullable, AddressData.serializer().nullable, PaymentMethodData.Serializer.nullable
      )
    }
  }

  companion object {

    fun write(
      self: UpdateProviderRequest,
      output: CompositeEncoder,
      serialDesc: SerialDescriptor
    ) {
      // Every index from 0 to 12 is passed to the encoder, nulls included, with the same
      // serializers that deserialize uses.
      output.encodeStringElement(serialDesc, 0, self.providerName)
      output.encodeNullableSerializableElement(serialDesc, 1, String.serializer(), self.organization)
      output.encodeNullableSerializableElement(serialDesc, 2, Long.serializer(), self.organizationId)
      output.encodeNullableSerializableElement(serialDesc, 3, String.serializer(), self.client)
      output.encodeNullableSerializableElement(serialDesc, 4, Long.serializer(), self.clientId)
      output.encodeNullableSerializableElement(serialDesc, 5, String.serializer(), self.subjectId)
      output.encodeNullableSerializableElement(
          serialDesc, 6, PaymentMethodSerializer,
          self.paymentMethod
      )
      output.encodeNullableSerializableElement(serialDesc, 7, String.serializer(), self.paymentProviderName)
      output.encodeNullableSerializableElement(serialDesc, 8, Boolean.serializer(), self.sendEmail)
      output.encodeNullableSerializableElement(serialDesc, 9, Boolean.serializer(), self.isAuthenticated)
      output.encodeNullableSerializableElement(
          serialDesc, 10, TransactionType.Companion,
          self.transactionType
      )
      output.encodeNullableSerializableElement(serialDesc, 11, AddressData.serializer(), self.address)
      output.encodeNullableSerializableElement(
          serialDesc, 12, PaymentMethodData.Serializer,
          self.paymethod
      )
    }
  }
}
