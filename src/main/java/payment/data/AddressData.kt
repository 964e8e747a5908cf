/*
 * Holds a customer's name, gender, postal address, email and date of birth, all nullable, for
 * kotlinx.serialization. The dob field has type Length but is written through
 * Iso8601DateTimeSerializer. writeSelf writes the properties at fixed element indices 0 to 8, in
 * the order they are declared. Reordering or adding fields therefore means changing the indices
 * here to match the descriptor. The file-level suppressions allow this code to use the internal
 * StringSerializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package payment.data

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.internal.StringSerializer

@Serializable
data class AddressData(
  val firstName: String?,
  val lastName: String?,
  val gender: String?,
  val streetAddress: String?,
  val countryCode: String?,
  val postalCode: String?,
  val locality: String?,
  val email: String?,
  @Serializable(with = Iso8601DateTimeSerializer::class)
  val dob: Length?
) {
  companion object {
    /**
     * Every property is written, nulls included, as a nullable element; no field is skipped for
     * holding a default value.
     */
    @JvmStatic
    fun writeSelf(self: AddressData, encoder: CompositeEncoder, serialDesc: SerialDescriptor) {
      encoder.encodeNullableSerializableElement(serialDesc, 0, StringSerializer, self.firstName)
      encoder.encodeNullableSerializableElement(serialDesc, 1, StringSerializer, self.lastName)
      encoder.encodeNullableSerializableElement(serialDesc, 2, StringSerializer, self.gender)
      encoder.encodeNullableSerializableElement(serialDesc, 3, StringSerializer, self.streetAddress)
      encoder.encodeNullableSerializableElement(serialDesc, 4, StringSerializer, self.countryCode)
      encoder.encodeNullableSerializableElement(serialDesc, 5, StringSerializer, self.postalCode)
      encoder.encodeNullableSerializableElement(serialDesc, 6, StringSerializer, self.locality)
      encoder.encodeNullableSerializableElement(serialDesc, 7, StringSerializer, self.email)
      // Uses the same serializer as the property annotation, so dob is encoded in one consistent
      // date-time format.
      encoder.encodeNullableSerializableElement(serialDesc, 8, Iso8601DateTimeSerializer, self.dob)

    }
  }
}
