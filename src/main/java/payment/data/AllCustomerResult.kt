package payment.data

import serial.Serializable2
import serial.descriptors.SerialDescriptor
import serial.encoding.CompositeEncoder
import serial.internal.BooleanSerializer
import serial.internal.StringSerializer

@Serializable2
data class AllCustomerResult (
    val paymentProvider:String?,
    val active:Boolean?,
    val customerResult:CustomerResult?
){
  companion object {
    @JvmStatic
    fun writeSelf(self: AllCustomerResult, encoder: CompositeEncoder, serialDesc: SerialDescriptor) {
      encoder.encodeNullableSerializableElement(serialDesc,0,StringSerializer,self.paymentProvider)
      encoder.encodeNullableSerializableElement(serialDesc,1,BooleanSerializer,self.active)
      // The nested object uses CustomerResult's own serializer.
      encoder.encodeNullableSerializableElement(serialDesc,2,CustomerResult.serializer(),self.customerResult)
    }
  }
}
