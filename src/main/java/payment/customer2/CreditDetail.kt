/*
 * Describes one credit entry with thirteen fields and converts it to and from any
 * kotlinx.serialization format through the nested Serializer object. Serializer.serialize opens a
 * structure and hands field writing to the companion's writeSelf. Serializer.deserialize walks
 * element indices, records each field it reads in a bit mask and rejects input that lacks any
 * field without a default. The descriptor, childSerializers, the decode branches and writeSelf all
 * address fields by the same indices 0 to 12, so adding or reordering a constructor parameter
 * means updating all four together.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(InternalSerializationApi::class)

package payment.customer2

import androidx.annotation.Keep
import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * The four date-time fields use Iso8601DateTimeSerializer, and Length is the type that serializer
 * reads and writes. Only creditLimit, creditType, creditObject, creditPeriod and usedCredit have
 * defaults, so every other parameter must be passed, including the nullable ones.
 */
@Serializable(with = CreditDetail.Serializer::class)
class CreditDetail(

	val creditLimit: Double = 0.0,

	val creditType: Int = 0,

	val creditObject: Int = 0,

	@Serializable(with = Iso8601DateTimeSerializer::class)
	val validFrom: Length,

	@Serializable(with = Iso8601DateTimeSerializer::class)
	val validUntil: Length?,

	@Serializable(with = Iso8601DateTimeSerializer::class)
	val creditValidFrom: Length?,

	@Serializable(with = Iso8601DateTimeSerializer::class)
	val creditValidUntil: Length?,

	val creditPeriod: Int = 0,

	val ticketClass: String?,

	val ticketName: String?,

	val tariff: String?,

	val usedCredit: Double = 0.0,

	val paymentAgreementCreditId: String?,

	) {

	/**
	 * Two instances are equal when all thirteen fields match. The identity check is a shortcut,
	 * and any non-CreditDetail, including null, is unequal.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other)
			return true

		if (other !is CreditDetail)
			return false

		// Doubles are compared with compareTo rather than ==, so NaN equals NaN and 0.0 differs
		// from -0.0. hashCode uses Double.hashCode, which draws the same distinctions, so the two
		// methods stay consistent.
		if (creditLimit.compareTo(other.creditLimit) != 0) return false
		if (creditType != other.creditType) return false
		if (creditObject != other.creditObject) return false
		if (validFrom != other.validFrom) return false
		if (validUntil != other.validUntil) return false
		if (creditValidFrom != other.creditValidFrom) return false
		if (creditValidUntil != other.creditValidUntil) return false
		if (creditPeriod != other.creditPeriod) return false
		if (ticketClass != other.ticketClass) return false
		if (ticketName != other.ticketName) return false
		if (tariff != other.tariff) return false
		if (usedCredit.compareTo(other.usedCredit) != 0) return false
		if (paymentAgreementCreditId != other.paymentAgreementCreditId) return false

		return true
	}

	override fun hashCode(): Int {
		// Folds the fields with the multiplier 31 in the same order as equals. Int fields are
		// added directly, and nullable fields go through Kotlin's Any?.hashCode(), which yields 0
		// for null.
		var result = creditLimit.hashCode()
		result = 31 * result + creditType
		result = 31 * result + creditObject
		result = 31 * result + validFrom.hashCode()
		result = 31 * result + validUntil.hashCode()
		result = 31 * result + creditValidFrom.hashCode()
		result = 31 * result + creditValidUntil.hashCode()
		result = 31 * result + creditPeriod
		result = 31 * result + ticketClass.hashCode()
		result = 31 * result + ticketName.hashCode()
		result = 31 * result + tariff.hashCode()
		result = 31 * result + usedCredit.hashCode()
		result = 31 * result + paymentAgreementCreditId.hashCode()
		return result
	}

	override fun toString(): String =
		"CreditDetail(creditLimit=$creditLimit, creditType=$creditType, creditObject=$creditObject, validFrom=$validFrom, validUntil=$validUntil, creditValidFrom=$creditValidFrom, creditValidUntil=$creditValidUntil, creditPeriod=$creditPeriod, ticketClass=$ticketClass, ticketName=$ticketName, tariff=$tariff, usedCredit=$usedCredit, paymentAgreementCreditId=$paymentAgreementCreditId)"

	/**
	 * Keep stops code shrinking from removing or renaming this object, which the Serializable
	 * annotation on the class refers to.
	 */
	@Keep
	internal object Serializer : GeneratedSerializer<CreditDetail> {

		/**
		 * The element count of 13 must equal the number of addElement calls. The second argument
		 * to addElement marks an element optional, and it is true exactly for the five parameters
		 * that have defaults.
		 */
		override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
			"net.belteria.payment.http.CreditDetail",
			Serializer,
			13
		).apply {
			addElement("creditLimit", true)
			addElement("creditType", true)
			addElement("creditObject", true)
			addElement("validFrom", false)
			// Nullable fields without a default are still required keys: an absent validUntil
			// fails decoding, while an explicit null is accepted.
			addElement("validUntil", false)
			addElement("creditValidFrom", false)
			addElement("creditValidUntil", false)
			addElement("creditPeriod", true)
			addElement("ticketClass", false)
			addElement("ticketName", false)
			addElement("tariff", false)
			addElement("usedCredit", true)
			addElement("paymentAgreementCreditId", false)
		}

		/**
		 * writeSelf needs an open CompositeEncoder, so beginStructure must come before it and
		 * endStructure after it.
		 */
		override fun serialize(encoder: Encoder, value: CreditDetail) {
			val output = encoder.beginStructure(descriptor)
			writeSelf(value, output, descriptor)
			output.endStructure(descriptor)
		}

		/**
		 * Fields may arrive in any order. Each local starts at the constructor default or at null
		 * and is overwritten when its index is decoded.
		 */
		override fun deserialize(decoder: Decoder): CreditDetail {
			val input = decoder.beginStructure(descriptor)

			var creditLimit: Double = 0.0
			var creditType: Int = 0
			var creditObject: Int = 0
			var validFrom: Length? = null
			var validUntil: Length? = null
			var creditValidFrom: Length? = null
			var creditValidUntil: Length? = null
			var creditPeriod: Int = 0
			var ticketClass: String? = null
			var ticketName: String? = null
			var tariff: String? = null
			var usedCredit: Double = 0.0
			var paymentAgreementCreditId: String? = null

			// Bit n is set when element n is read. For example, creditType (index 1) sets 0x0002
			// and paymentAgreementCreditId (index 12) sets 0x1000.
			var flags = 0
			LOOP@ while (true) {
				// A key seen twice is decoded again and overwrites the local, with the earlier
				// value passed in as the previous value. Setting its bit a second time changes
				// nothing.
				when (val i = input.decodeElementIndex(descriptor)) {
					// DECODE_DONE ends the loop. Any index outside 0 to 12 reaches the else branch
					// and throws UnknownFieldException.
					CompositeDecoder.DECODE_DONE -> break@LOOP

					0 -> {
						creditLimit = input.decodeDoubleElement(descriptor, i)
						flags = flags or 0x0001
					}

					1 -> {
						creditType = input.decodeIntElement(descriptor, i)
						flags = flags or 0x0002
					}

					2 -> {
						creditObject = input.decodeIntElement(descriptor, i)
						flags = flags or 0x0004
					}

					3 -> {
						validFrom = input.decodeSerializableElement(
							descriptor, i,
							Iso8601DateTimeSerializer,
							validFrom
						)
						flags = flags or 0x0008
					}

					4 -> {
						validUntil = input.decodeNullableSerializableElement(
							descriptor, i,
							Iso8601DateTimeSerializer,
							validUntil
						)
						flags = flags or 0x0010
					}

					5 -> {
						creditValidFrom = input.decodeNullableSerializableElement(
							descriptor, i,
							Iso8601DateTimeSerializer,
							creditValidFrom
						)
						flags = flags or 0x0020
					}

					6 -> {
						creditValidUntil = input.decodeNullableSerializableElement(
							descriptor, i,
							Iso8601DateTimeSerializer,
							creditValidUntil
						)
						flags = flags or 0x0040
					}

					7 -> {
						creditPeriod = input.decodeIntElement(descriptor, i)
						flags = flags or 0x0080
					}

					8 -> {
						ticketClass = input.decodeNullableSerializableElement(
							descriptor, i, StringSerializer, ticketClass
						)
						flags = flags or 0x0100
					}

					9 -> {
						ticketName = input.decodeNullableSerializableElement(
							descriptor, i, StringSerializer, ticketName
						)
						flags = flags or 0x0200
					}

					10 -> {
						tariff = input.decodeNullableSerializableElement(
							descriptor, i, StringSerializer, tariff
						)
						flags = flags or 0x0400
					}

					11 -> {
						usedCredit = input.decodeDoubleElement(descriptor, i)
						flags = flags or 0x0800
					}

					12 -> {
						paymentAgreementCreditId = input.decodeNullableSerializableElement(
							descriptor, i, StringSerializer, paymentAgreementCreditId
						)
						flags = flags or 0x1000
					}

					else -> throw UnknownFieldException(i)
				}
			}
			input.endStructure(descriptor)
			// every field without a default value must have been read
			if ((flags and 0x1778) != 0x1778) {
				// 0x1778 is the sum of the bits for indices 3, 4, 5, 6, 8, 9, 10 and 12, the eight
				// parameters with no default. Input holding only validFrom leaves flags at 0x0008,
				// which fails the check, and this call then reports the absent elements from the
				// two masks.
				throwMissingFieldException(flags, 0x1778, descriptor)
			}
			// validFrom!! cannot fail here, because bit 0x0008 passed the check and the value was
			// read with the non-nullable Iso8601DateTimeSerializer.
			return CreditDetail(
				creditLimit,
				creditType,
				creditObject,
				validFrom!!,
				validUntil,
				creditValidFrom,
				creditValidUntil,
				creditPeriod,
				ticketClass,
				ticketName,
				tariff,
				usedCredit,
				paymentAgreementCreditId
			)
		}

		/**
		 * Each position in this array must match its element index in the descriptor. Nullable
		 * fields use the .nullable wrapper so that null values are allowed.
		 */
		override fun childSerializers(): Array<KSerializer<*>> {
			return arrayOf(
				DoubleSerializer,
				IntSerializer,
				IntSerializer,
				Iso8601DateTimeSerializer,
				Iso8601DateTimeSerializer.nullable,
				Iso8601DateTimeSerializer.nullable,
				Iso8601DateTimeSerializer.nullable,
				IntSerializer,
				StringSerializer.nullable,
				StringSerializer.nullable,
				StringSerializer.nullable,
				DoubleSerializer,
				StringSerializer.nullable
			)
		}
	}

	/**
	 * writeSelf takes an encoder that the caller has already opened with beginStructure;
	 * Serializer.serialize does this before calling it.
	 */
	internal companion object {

		/* Writes all fields; fields holding their default value are skipped unless the format encodes defaults. */
		fun writeSelf(self: CreditDetail, output: CompositeEncoder, serialDesc: SerialDescriptor) {
			// A field equal to its default is left out unless the format asks for defaults.
			// Because compareTo is used, -0.0 counts as different from 0.0 and is written, while
			// 0.0 is skipped.
			if (output.shouldEncodeElementDefault(serialDesc, 0) || self.creditLimit.compareTo(0.toDouble()) != 0) {
				output.encodeDoubleElement(serialDesc, 0, self.creditLimit)
			}
			if (output.shouldEncodeElementDefault(serialDesc, 1) || self.creditType != 0) {
				output.encodeIntElement(serialDesc, 1, self.creditType)
			}
			if (output.shouldEncodeElementDefault(serialDesc, 2) || self.creditObject != 0) {
				output.encodeIntElement(serialDesc, 2, self.creditObject)
			}
			// Elements without defaults are written unconditionally, and the nullable ones write
			// an explicit null, which matches deserialize requiring those keys.
			output.encodeSerializableElement(serialDesc, 3, Iso8601DateTimeSerializer, self.validFrom)
			output.encodeNullableSerializableElement(
				serialDesc,
				4,
				Iso8601DateTimeSerializer,
				self.validUntil
			)
			output.encodeNullableSerializableElement(
				serialDesc,
				5,
				Iso8601DateTimeSerializer,
				self.creditValidFrom
			)
			output.encodeNullableSerializableElement(
				serialDesc,
				6,
				Iso8601DateTimeSerializer,
				self.creditValidUntil
			)
			// Written only when nonzero or when the format encodes defaults, matching
			// creditPeriod's optional flag in the descriptor.
			if (output.shouldEncodeElementDefault(serialDesc, 7) || self.creditPeriod != 0) {
				output.encodeIntElement(serialDesc, 7, self.creditPeriod)
			}
			output.encodeNullableSerializableElement(serialDesc, 8, StringSerializer, self.ticketClass)
			output.encodeNullableSerializableElement(serialDesc, 9, StringSerializer, self.ticketName)
			output.encodeNullableSerializableElement(serialDesc, 10, StringSerializer, self.tariff)
			// Uses the same default check as creditLimit, comparing against 0.0 with compareTo.
			if (output.shouldEncodeElementDefault(serialDesc, 11) || self.usedCredit.compareTo(0.toDouble()) != 0) {
				output.encodeDoubleElement(serialDesc, 11, self.usedCredit)
			}
			output.encodeNullableSerializableElement(
				serialDesc,
				12,
				StringSerializer,
				self.paymentAgreementCreditId
			)
		}
	}
}
