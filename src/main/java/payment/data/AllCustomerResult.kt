/*
 * Pairs a payment provider name and an active flag with an optional nested CustomerResult for
 * kotlinx.serialization. writeSelf writes the three nullable properties at element indices 0, 1
 * and 2, in declaration order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package payment.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.StringSerializer

@Serializable
data class AllCustomerResult (
    val paymentProvider:String?,
    val active:Boolean?,
    val customerResult:CustomerResult?
){
  companion object {
    /**
     * Null values are still passed to the encoder, so the encoder decides how each absent field
     * appears.
     */
    @JvmStatic
    fun writeSelf(self: AllCustomerResult, encoder: CompositeEncoder, serialDesc: SerialDescriptor) {
      encoder.encodeNullableSerializableElement(serialDesc,0,StringSerializer,self.paymentProvider)
      encoder.encodeNullableSerializableElement(serialDesc,1,BooleanSerializer,self.active)
      // The nested result uses its own generated serializer.
      encoder.encodeNullableSerializableElement(serialDesc,2,CustomerResult.serializer(),self.customerResult)
    }
  }
}
