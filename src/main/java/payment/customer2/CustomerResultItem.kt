/*
 * Pairs a payment provider name and an active flag with a nested CustomerResult, all nullable, and
 * serializes them through a custom three-element serializer. serialize wraps writeSelf between
 * beginStructure and endStructure, writing paymentProvider, active and customerResult at indices
 * 0, 1 and 2. deserialize reads those indices in any order, marks each in a bit mask, and throws
 * unless all three were seen. The nested value always goes through CustomerResult.serializer(),
 * which writeSelf, deserialize and childSerializers each fetch.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package payment.customer2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@Serializable(with = CustomerResultItem.AllCustomerResultSerializer::class)
data class CustomerResultItem(
	val paymentProvider:String?,
	val active:Boolean?,
	val customerResult:CustomerResult?
) {
	/**
	 * Prints under the name AllCustomerResult; equals and hashCode are the data class defaults
	 * over the three properties.
	 */
	override fun toString(): String =
		"AllCustomerResult(paymentProvider=$paymentProvider, active=$active, customerResult=$customerResult)"

	companion object {
		fun serializer (): KSerializer<CustomerResultItem> = AllCustomerResultSerializer
	}

	object AllCustomerResultSerializer : GeneratedSerializer<CustomerResultItem> {

		/**
		 * Three elements, each marked as not optional by false; their addElement order fixes the
		 * indices 0 to 2 used below.
		 */
		override val descriptor: SerialDescriptor =
				object: PluginGeneratedSerialDescriptor("net.belteria.payment.http.AllCustomerResult", this, 3)
				{
					init {
						addElement("paymentProvider", false)
						addElement("active", false)
						addElement("customerResult", false)
					}
				}

		override fun serialize(encoder: Encoder, value: CustomerResultItem) {
			val compositeOutput = encoder.beginStructure(descriptor)
			writeSelf(value, compositeOutput, descriptor)
			compositeOutput.endStructure(descriptor)
		}

		private fun writeSelf(
			value: CustomerResultItem,
			output: CompositeEncoder,
			serialDesc: SerialDescriptor
		) {
			val s1 = StringSerializer
			val s2 = BooleanSerializer
			val s3 = CustomerResult.serializer()


			// Nulls are handed to the encoder rather than skipped; the format decides whether a
			// null is written.
			output.encodeNullableSerializableElement(serialDesc, 0, s1, value.paymentProvider)
			output.encodeNullableSerializableElement(serialDesc, 1, s2, value.active)
			output.encodeNullableSerializableElement(serialDesc, 2, s3, value.customerResult)

		}

		override fun deserialize(decoder: Decoder): CustomerResultItem {
			// These are declared in a different order from the elements, which is harmless because
			// each branch assigns by name; a repeated key replaces the earlier value.
			var paymentProvider:String?= null
			var customerResult:CustomerResult?= null
			var active:Boolean?= null
			// Bits 0x1, 0x2 and 0x4 stand for indices 0, 1 and 2; all three set gives 7.
			var seen = 0

			val input = decoder.beginStructure(descriptor)
			loop@ while (true) {
				@Suppress("NAME_SHADOWING")
				when (val index = input.decodeElementIndex(descriptor)) {
					CompositeDecoder.DECODE_DONE -> break@loop
					0 -> {
						paymentProvider = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, paymentProvider)
						seen = seen or 0x1
					}
					1 -> {
						active = input.decodeNullableSerializableElement(descriptor, 1, BooleanSerializer, active)
						seen = seen or 0x2
					}
					2 -> {
						customerResult = input.decodeNullableSerializableElement(descriptor, 2, CustomerResult.serializer(), customerResult)
						seen = seen or 0x4
					}
					else -> throw UnknownFieldException(index)
				}
			}
			input.endStructure(descriptor)
			// every element is required, even when its value is null
			if ((seen and 7) != 7) {
				// For example, a payload with only paymentProvider and customerResult leaves seen
				// at 5, so active is reported as missing.
				throwMissingFieldException(seen, 7, descriptor)
			}
			return CustomerResultItem(paymentProvider, active, customerResult)
		}

		/**
		 * Must follow descriptor index order: string, boolean, then the nested CustomerResult
		 * serializer, each nullable.
		 */
		override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
				StringSerializer.nullable,
				BooleanSerializer.nullable,
				CustomerResult.serializer().nullable)
	}
}
