@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.ticket3

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.builtins.nullable
import androidx.annotation.Keep
import app.backend2.ResponseError
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Quota reply: "QuotaData" (optional list, index 0) and "Error" (required, index 1).
 */
@Serializable
class QuotaTicketResponse constructor(
  val quotaTicketInfos: MutableList<QuotaTicketInfo>? = null,
  private val error: ResponseError? = null
) {

  // Used by the deserializer: bit n of seenFields marks field n as read from the input.
  constructor(seenFields: Int, quotaTicketInfos: MutableList<QuotaTicketInfo>?, error: ResponseError?) : this(
    if ((seenFields and 1) == 0) null else quotaTicketInfos,
    error
  ) {
    // A missing "Error" key leaves bit 2 clear and fails the required-field check.
    if (2 != (seenFields and 2)) {
      throwMissingFieldException(seenFields, 2, Serializer.descriptor)
    }
  }

  companion object {

    /**
     * Slot 0 holds the list serializer; slot 1 is null because error uses ResponseError.Serializer
     * directly.
     */
    @JvmStatic
    val childSerializers: Array<KSerializer<*>?>

    fun serializer(): KSerializer<QuotaTicketResponse> = Serializer

    @JvmStatic
    fun writeSelf(self: QuotaTicketResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
      // The list is omitted when null unless the encoder asks for defaults; an empty list is still
      // written.
      if (output.shouldEncodeElementDefault(serialDesc, 0) || self.quotaTicketInfos != null) {
        output.encodeNullableSerializableElement(
          serialDesc,
          0,
          childSerializers[0] as KSerializer<Any?>,
          self.quotaTicketInfos
        )
      }
      output.encodeNullableSerializableElement(
        serialDesc,
        1,
        ResponseError.Serializer,
        self.error
      )
    }

    /**
     * Must run before writeSelf or deserialize index slot 0, which the companion's initialisation
     * order ensures.
     */
    init {
      childSerializers =
        arrayOf(
          ArrayListSerializer(QuotaTicketInfo.Serializer),
          null
        )
    }
  }

  @Keep
  object Serializer : GeneratedSerializer<QuotaTicketResponse> {

    override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("net.belteria.ticketing.http.model.shop.QuotaTicket.Response", this, 2).apply {
          addElement("QuotaData", true)
          addElement("Error", false)
        }

    override fun serialize(encoder: Encoder, value: QuotaTicketResponse) {
      val compositeOutput: CompositeEncoder = encoder.beginStructure(descriptor)
      writeSelf(value, compositeOutput, descriptor)
      compositeOutput.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): QuotaTicketResponse {
      val compositeInput = decoder.beginStructure(descriptor)
      var serializers: Array<KSerializer<*>?>? = null
      var quotaTicketInfos: MutableList<QuotaTicketInfo>? = null
      var error: ResponseError? = null
      var i = compositeInput.decodeElementIndex(descriptor)
      var seenFields = 0

      while (i != -1) {

        when (i) {
          0 -> {
            // The cast below is unchecked; it holds because slot 0 is an ArrayListSerializer of
            // QuotaTicketInfo.
            serializers = childSerializers
            quotaTicketInfos = compositeInput.decodeNullableSerializableElement(
              descriptor,
              0,
              serializers[0]!!, quotaTicketInfos
            ) as MutableList<QuotaTicketInfo>?
            seenFields = seenFields or 0x01
          }
          1 -> {
            error = compositeInput.decodeNullableSerializableElement(
              descriptor,
              1,
              ResponseError.Serializer, error
            )
            // With both fields read, seenFields is 3; with only "QuotaData", it is 1 and the input
            // is rejected.
            seenFields = seenFields or 0x02
          }
          else -> {
            throw UnknownFieldException(i)
          }
        }

        i = compositeInput.decodeElementIndex(descriptor)
      }

      compositeInput.endStructure(descriptor)

      return QuotaTicketResponse(seenFields, quotaTicketInfos, error)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
      val serializers = childSerializers
      return arrayOf(
        (serializers[0] as KSerializer<Any>).nullable,
        ResponseError.Serializer.nullable
      )
    }
  }

  /**
   * Lists are compared element by element, so equal contents count as equal; hashCode below
   * matches this.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is QuotaTicketResponse) return false
    if (quotaTicketInfos != other.quotaTicketInfos) return false
    if (error != other.error) return false
    return true
  }

  override fun hashCode(): Int {
    var result = quotaTicketInfos?.hashCode() ?: 0
    result = 31 * result + (error?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "Response(quotaTicketInfos=$quotaTicketInfos, error=$error)"
  }

}
