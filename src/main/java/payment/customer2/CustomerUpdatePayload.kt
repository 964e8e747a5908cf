/*
 * Maps a customer-update request to and from a structured format with kotlinx.serialization, using
 * a serializer written by hand instead of one derived from annotations. CustomerUpdatePayload
 * holds thirteen nullable fields. PayloadSerializer describes them as thirteen elements, indexed 0
 * to 12 in declaration order. Decoding reads the elements in whatever order the input gives,
 * records each one seen in a bit mask, and rejects input that lacks any of them. Encoding goes
 * through the companion's writeSelf, which writes every field in index order. The index order must
 * match across the descriptor, childSerializers, deserialize and writeSelf.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(InternalSerializationApi::class)

package payment.customer2

import androidx.annotation.Keep
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import payment.data.AddressData
import net.belteria.personalization.enums.PaymentMethod
import net.belteria.personalization.serializers.PaymentMethodSerializer
import payment.data.PaymentMethodData

/**
 * Request payload for updating a customer.
 */
@Suppress("CanBeParameter")
@Serializable(with = CustomerUpdatePayload.PayloadSerializer::class)
data class CustomerUpdatePayload(
    val organization: String?,
    val organizationId: Long?,
    val client: String?,
    val clientId: Long?,
    val subjectId: String?,
    val paymentMethod: PaymentMethod?,
    val paymentProviderName: String?,
    val sendEmail: Boolean?,
    val isAuthenticated: Boolean?,
    val transactionType: Int?,
    val address: AddressData?,
    val paymethod: PaymentMethodData?,
    val operatingSystem: String? = "Android"
) {
    /**
     * Replaces the data-class default so the printed form starts with "Payload(" rather than the
     * class name; a field added to the class must also be added here or it will not show up in
     * logs.
     */
    override fun toString(): String =
        "Payload(organization=$organization, organizationId=$organizationId, client=$client, clientId=$clientId, " +
            "subjectId=$subjectId, paymentMethod=$paymentMethod, paymentProviderName=$paymentProviderName, " +
            "sendEmail=$sendEmail, isAuthenticated=$isAuthenticated, transactionType=$transactionType, " +
            "address=$address, paymethod=$paymethod, operatingSystem=$operatingSystem)"

    /**
     * Keep stops Android code shrinking from removing or renaming this object, which the
     * Serializable annotation above names as the class's serializer.
     */
    @Keep
    object PayloadSerializer : GeneratedSerializer<CustomerUpdatePayload> {
        /**
         * The serial name is this fixed string rather than the Kotlin class name, so moving or
         * renaming the class does not change it. Every element is added with isOptional false,
         * which makes all thirteen keys required on input, even the one whose constructor
         * parameter has a default.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("net.belteria.payment.http.Customer.Update.Payload", this, 13).apply {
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
                addElement("operatingSystem", false)
            }

        /**
         * Position i must hold the serializer for element i. Every entry is wrapped in nullable
         * because every property allows null.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            StringSerializer.nullable,
            LongSerializer.nullable,
            StringSerializer.nullable,
            LongSerializer.nullable,
            StringSerializer.nullable,
            PaymentMethodSerializer.nullable,
            StringSerializer.nullable,
            BooleanSerializer.nullable,
            BooleanSerializer.nullable,
            IntSerializer.nullable,
            AddressData.serializer().nullable,
            PaymentMethodData.Serializer.nullable,
            StringSerializer.nullable
        )

        /**
         * Loops over the indices that the decoder reports until it returns -1, which marks the end
         * of the structure. Each index decodes one field and sets that field's bit. Nothing is
         * built until the loop ends and the mask has been checked.
         */
        override fun deserialize(decoder: Decoder): CustomerUpdatePayload {
            val descriptor = descriptor
            val output = decoder.beginStructure(descriptor)
            var organization: String? = null
            var organizationId: Long? = null
            var client: String? = null
            var clientId: Long? = null
            var subjectId: String? = null
            var paymentMethod: PaymentMethod? = null
            var paymentProviderName: String? = null
            var sendEmail: Boolean? = null
            var isAuthenticated: Boolean? = null
            var transactionType: Int? = null
            var address: AddressData? = null
            var paymethod: PaymentMethodData? = null
            var operatingSystem: String? = null
            var turn: Int
            // Bit i (value 1 shl i) is set once element i has been read; an element present with
            // an explicit null still sets its bit.
            var sa = 0
            loop@ while (true) {
                turn = output.decodeElementIndex(descriptor)
                when (turn) {
                    -1 -> break@loop
                    0 -> {
                        // The current value is handed back to the decoder as the previous value; a
                        // key that appears twice is decoded again and the later result replaces
                        // the earlier one, while the bit simply stays set.
                        organization = output.decodeNullableSerializableElement(descriptor, 0, StringSerializer, organization)
                        sa = sa or 1
                    }
                    1 -> {
                        organizationId = output.decodeNullableSerializableElement(descriptor, 1, LongSerializer, organizationId)
                        sa = sa or 2
                    }
                    2 -> {
                        client = output.decodeNullableSerializableElement(descriptor, 2, StringSerializer, client)
                        sa = sa or 4
                    }
                    3 -> {
                        clientId = output.decodeNullableSerializableElement(descriptor, 3, LongSerializer, clientId)
                        sa = sa or 8
                    }
                    4 -> {
                        subjectId = output.decodeNullableSerializableElement(descriptor, 4, StringSerializer, subjectId)
                        sa = sa or 16
                    }
                    5 -> {
                        paymentMethod = output.decodeNullableSerializableElement(descriptor, 5, PaymentMethodSerializer, paymentMethod)
                        sa = sa or 32
                    }
                    6 -> {
                        paymentProviderName = output.decodeNullableSerializableElement(descriptor, 6, StringSerializer, paymentProviderName)
                        sa = sa or 64
                    }
                    7 -> {
                        sendEmail = output.decodeNullableSerializableElement(descriptor, 7, BooleanSerializer, sendEmail)
                        sa = sa or 128
                    }
                    8 -> {
                        isAuthenticated = output.decodeNullableSerializableElement(descriptor, 8, BooleanSerializer, isAuthenticated)
                        sa = sa or 256
                    }
                    9 -> {
                        transactionType = output.decodeNullableSerializableElement(descriptor, 9, IntSerializer, transactionType)
                        sa = sa or 512
                    }
                    10 -> {
                        address = output.decodeNullableSerializableElement(descriptor, 10, AddressData.serializer(), address)
                        sa = sa or 1024
                    }
                    11 -> {
                        paymethod = output.decodeNullableSerializableElement(descriptor, 11, PaymentMethodData.Serializer, paymethod)
                        sa = sa or 2048
                    }
                    12 -> {
                        operatingSystem = output.decodeNullableSerializableElement(descriptor, 12, StringSerializer, operatingSystem)
                        sa = sa or 4096
                    }
                    else -> throw UnknownFieldException(turn)
                }
            }
            output.endStructure(descriptor)
            // All 13 elements are required.
            if (8191 != (8191 and sa)) {
                // 8191 is 2^13 − 1, one bit for each element. If operatingSystem (index 12) is
                // missing, sa is 4095, 8191 and 4095 gives 4095, which is not 8191, so decoding
                // fails and sa identifies which keys arrived.
                throwMissingFieldException(sa, 8191, descriptor)
            }
            // operatingSystem is always passed explicitly, so the "Android" default is never used
            // on this path; a decoded payload keeps exactly what the input held, including null.
            return CustomerUpdatePayload(
                organization = organization,
                organizationId = organizationId,
                client = client,
                clientId = clientId,
                subjectId = subjectId,
                paymentMethod = paymentMethod,
                paymentProviderName = paymentProviderName,
                sendEmail = sendEmail,
                isAuthenticated = isAuthenticated,
                transactionType = transactionType,
                address = address,
                paymethod = paymethod,
                operatingSystem = operatingSystem
            )
        }

        /**
         * The structure is opened and closed here, while writeSelf writes only the elements
         * between, so writeSelf must never be called outside a begun structure.
         */
        override fun serialize(encoder: Encoder, value: CustomerUpdatePayload) {
            val descriptor = descriptor
            val output = encoder.beginStructure(descriptor)
            writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }
    }

    companion object {

        /**
         * Writes all thirteen elements in index order, using the same element serializers as
         * deserialize. A null property is still passed to the encoder as an element rather than
         * being skipped here.
         */
        internal fun writeSelf(self: CustomerUpdatePayload, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer, self.organization)
            output.encodeNullableSerializableElement(serialDesc, 1, LongSerializer, self.organizationId)
            output.encodeNullableSerializableElement(serialDesc, 2, StringSerializer, self.client)
            output.encodeNullableSerializableElement(serialDesc, 3, LongSerializer, self.clientId)
            output.encodeNullableSerializableElement(serialDesc, 4, StringSerializer, self.subjectId)
            output.encodeNullableSerializableElement(serialDesc, 5, PaymentMethodSerializer, self.paymentMethod)
            output.encodeNullableSerializableElement(serialDesc, 6, StringSerializer, self.paymentProviderName)
            output.encodeNullableSerializableElement(serialDesc, 7, BooleanSerializer, self.sendEmail)
            output.encodeNullableSerializableElement(serialDesc, 8, BooleanSerializer, self.isAuthenticated)
            output.encodeNullableSerializableElement(serialDesc, 9, IntSerializer, self.transactionType)
            output.encodeNullableSerializableElement(serialDesc, 10, AddressData.serializer(), self.address)
            output.encodeNullableSerializableElement(serialDesc, 11, PaymentMethodData.Serializer, self.paymethod)
            output.encodeNullableSerializableElement(serialDesc, 12, StringSerializer, self.operatingSystem)
        }
    }
}
