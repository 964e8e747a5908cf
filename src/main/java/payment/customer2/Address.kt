/*
 * Holds a customer's personal and postal details, each nullable, and serializes them with a custom
 * nine-element serializer that puts dob last even though the constructor takes it first. serialize
 * opens a structure, writes every field by index through writeSelf, then closes it. deserialize
 * reads element indices in any order until DECODE_DONE, records each one in a bit mask, and fails
 * unless all nine were present. The descriptor, writeSelf, deserialize and childSerializers must
 * all agree on the same index-to-field mapping, so adding or moving a field means changing all
 * four together.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package payment.customer2

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@Serializable(with = Address.AddressDataSerializer::class)
data class Address (
	val dob:Length?,
	val firstName:String?,
	val lastName:String?,
	val gender:String?,
	val streetAddress:String?,
	val countryCode:String?,
	val postalCode:String?,
	val locality:String?,
	val email:String?
) {
	// dob is hashed and printed last, matching the serial element order
	override fun hashCode(): Int {
		// Uses the usual 31-multiplier hash over all nine fields, counting null as 0, so it stays
		// consistent with the data class equals, which compares the same nine constructor
		// properties.
		var result = firstName?.hashCode() ?: 0
		result = 31 * result + (lastName?.hashCode() ?: 0)
		result = 31 * result + (gender?.hashCode() ?: 0)
		result = 31 * result + (streetAddress?.hashCode() ?: 0)
		result = 31 * result + (countryCode?.hashCode() ?: 0)
		result = 31 * result + (postalCode?.hashCode() ?: 0)
		result = 31 * result + (locality?.hashCode() ?: 0)
		result = 31 * result + (email?.hashCode() ?: 0)
		result = 31 * result + (dob?.hashCode() ?: 0)
		return result
	}

	/**
	 * Prints under the name AddressData, with the fields in serial element order and dob last.
	 */
	override fun toString(): String =
		"AddressData(firstName=$firstName, lastName=$lastName, gender=$gender, streetAddress=$streetAddress, countryCode=$countryCode, postalCode=$postalCode, locality=$locality, email=$email, dob=$dob)"

	companion object {
		fun serializer (): KSerializer<Address> = AddressDataSerializer
	}

	object AddressDataSerializer : GeneratedSerializer<Address> {

		/**
		 * The order of the addElement calls fixes element indices 0 to 8, which writeSelf,
		 * deserialize and childSerializers all rely on. The false argument marks each element as
		 * not optional, and the missing-field check in deserialize enforces that.
		 */
		override val descriptor: SerialDescriptor =
				object: PluginGeneratedSerialDescriptor("net.belteria.payment.http.AddressData", this, 9)
						{
							init {
								addElement("firstName", false)
								addElement("lastName", false)
								addElement("gender", false)
								addElement("streetAddress", false)
								addElement("countryCode", false)
								addElement("postalCode", false)
								addElement("locality", false)
								addElement("email", false)
								addElement("dob", false)
							}
						}

		override fun serialize(encoder: Encoder, value: Address) {
			// beginStructure and endStructure must bracket the element writes, and they use the
			// same descriptor.
			val compositeOutput = encoder.beginStructure(descriptor)
			writeSelf(value, compositeOutput, descriptor)
			compositeOutput.endStructure(descriptor)
		}

		private fun writeSelf(
			value: Address,
			output: CompositeEncoder,
			serialDesc: SerialDescriptor
		) {
			// There is one serializer per element, in descriptor order. Element 8, dob, uses Iso8601DateTimeSerializer.
			val s1 = StringSerializer
			val s2 = StringSerializer
			val s3 = StringSerializer
			val s4 = StringSerializer
			val s5 = StringSerializer
			val s6 = StringSerializer
			val s7 = StringSerializer
			val s8 = StringSerializer
			val s9 = Iso8601DateTimeSerializer

			// Nulls are handed to the encoder rather than skipped here; the format decides whether
			// a null is actually written.
			output.encodeNullableSerializableElement(serialDesc, 0, s1, value.firstName)
			output.encodeNullableSerializableElement(serialDesc, 1, s2, value.lastName)
			output.encodeNullableSerializableElement(serialDesc, 2, s3, value.gender)
			output.encodeNullableSerializableElement(serialDesc, 3, s4, value.streetAddress)
			output.encodeNullableSerializableElement(serialDesc, 4, s5, value.countryCode)
			output.encodeNullableSerializableElement(serialDesc, 5, s6, value.postalCode)
			output.encodeNullableSerializableElement(serialDesc, 6, s7, value.locality)
			output.encodeNullableSerializableElement(serialDesc, 7, s8, value.email)
			output.encodeNullableSerializableElement(serialDesc, 8, s9, value.dob)
		}

		override fun deserialize(decoder: Decoder): Address {
			// Each local starts as null so there is a previous value to pass into its decode call;
			// if a key appears twice, the later value replaces the earlier one.
			var firstName:String?= null
			var lastName:String?= null
			var gender:String?= null
			var streetAddress:String?= null
			var countryCode:String?= null
			var postalCode:String?= null
			var locality:String?= null
			var email:String?= null
			var dob:Length?= null
			// Bit i is set once element i is read; all nine bits set gives 511 (0x1FF).
			var seen = 0

			val input = decoder.beginStructure(descriptor)
			loop@ while (true) {
				// decodeElementIndex may return indices in any order, so each branch is chosen by
				// index, not by position in the input.
				@Suppress("NAME_SHADOWING")
				when (val index = input.decodeElementIndex(descriptor)) {
					CompositeDecoder.DECODE_DONE -> break@loop
					0 -> {
						firstName = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, firstName)
						seen = seen or 0x1
					}
					1 -> {
						lastName = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, lastName)
						seen = seen or 0x2
					}
					2 -> {
						gender = input.decodeNullableSerializableElement(descriptor, 2, StringSerializer, gender)
						seen = seen or 0x4
					}
					3 -> {
						streetAddress = input.decodeNullableSerializableElement(descriptor, 3, StringSerializer, streetAddress)
						seen = seen or 0x8
					}
					4 -> {
						countryCode = input.decodeNullableSerializableElement(descriptor, 4, StringSerializer, countryCode)
						seen = seen or 0x10
					}
					5 -> {
						postalCode = input.decodeNullableSerializableElement(descriptor, 5, StringSerializer, postalCode)
						seen = seen or 0x20
					}
					6 -> {
						locality = input.decodeNullableSerializableElement(descriptor, 6, StringSerializer, locality)
						seen = seen or 0x40
					}
					7 -> {
						email = input.decodeNullableSerializableElement(descriptor, 7, StringSerializer, email)
						seen = seen or 0x80
					}
					// Index 8 is the last valid one; any other index except DECODE_DONE reaches
					// the else branch and throws UnknownFieldException.
					8 -> {
						dob = input.decodeNullableSerializableElement(descriptor, 8, Iso8601DateTimeSerializer, dob)
						seen = seen or 0x100
					}
					else -> throw UnknownFieldException(index)
				}
			}
			input.endStructure(descriptor)
			// every element is required, even when its value is null
			if ((seen and 511) != 511) {
				// For example, if email is absent, seen is 511 minus 0x80, which is 383, and the
				// call reports email as the missing element of the descriptor.
				throwMissingFieldException(seen, 511, descriptor)
			}
			// The constructor takes dob first, so the arguments are reordered here from serial
			// order back to constructor order.
			return Address(dob, firstName, lastName, gender, streetAddress, countryCode, postalCode, locality, email)
		}

		/**
		 * Lists the element serializers in descriptor index order, each wrapped as nullable to
		 * match the nullable properties.
		 */
		override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
			StringSerializer.nullable,
			StringSerializer.nullable,
			StringSerializer.nullable,
			StringSerializer.nullable,
			StringSerializer.nullable,
			StringSerializer.nullable,
			StringSerializer.nullable,
			StringSerializer.nullable,
			Iso8601DateTimeSerializer.nullable)
	}
}
