/*
 * Defines the request sent to confirm a payment provider, together with a hand-written serializer
 * that maps its eleven fields to numbered elements and back. Encoding goes through serialize,
 * which opens a structure and lets writeSelf emit each element by its index. Decoding reads
 * elements in whatever order the decoder reports them and records each index it sees as one bit.
 * It then passes those bits to the secondary constructor, where checkFields rejects any input that
 * is missing an element. The token stays outside this path: only withToken sets it, and it is
 * never encoded or printed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package payment.customer

import androidx.annotation.Keep
import app.keystore.SdkUtils
import net.belteria.personalization.enums.PaymentMethod
import net.belteria.personalization.serializers.PaymentMethodSerializer
import payment.data.TransactionType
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
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Every constructor property takes part in equals, hashCode and copy. providerName is the only
 * non-null one; the other ten accept null but must still appear when decoding.
 */
@Serializable(with = ConfirmProviderRequest.ConfirmProviderRequestSerializer::class)
public data class ConfirmProviderRequest (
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
) {
    // Used by the serializer; seen holds one bit per decoded element.
    public constructor(
        seen: Int,
        providerName: String?,
        organization: String?,
        organizationId: Long?,
        client: String?,
        clientId: Long?,
        subjectId: String?,
        paymentMethod: PaymentMethod?,
        paymentProviderName: String?,
        sendEmail: Boolean?,
        isAuthenticated: Boolean?,
        transactionType: TransactionType?,
    ) : this(checkFields(seen, providerName), organization, organizationId, client, clientId, subjectId, paymentMethod, paymentProviderName, sendEmail, isAuthenticated, transactionType)

    /**
     * Declared in the body rather than the constructor, so it is left out of equals, hashCode,
     * copy, toString and writeSelf, and a new instance starts with an empty string.
     */
    public var token: String? = ""
        private set

    /**
     * copy() gives a fresh instance whose token is the empty default, so the token is set on the
     * copy afterwards. The receiver keeps its own token, and the caller must use the returned
     * object.
     */
    public fun withToken(token: String?): ConfirmProviderRequest =
        copy().also { it.token = token }

    /**
     * Lists the eleven constructor properties under the name Request; token is not printed.
     */
    override fun toString(): String =
        "Request(providerName=$providerName, organization=$organization, organizationId=$organizationId, client=$client, clientId=$clientId, subjectId=$subjectId, paymentMethod=$paymentMethod, paymentProviderName=$paymentProviderName, sendEmail=$sendEmail, isAuthenticated=$isAuthenticated, transactionType=$transactionType)"

    companion object {

        /**
         * Emits elements 0 to 10 with the same indices as the descriptor. providerName uses the
         * plain string call because it cannot be null; the others go through the nullable form
         * with the serializer for their type, and TransactionType itself is passed as that
         * serializer.
         */
        public fun writeSelf(self: ConfirmProviderRequest, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeStringElement(serialDesc, 0, self.providerName)
            output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer, self.organization)
            output.encodeNullableSerializableElement(serialDesc, 2, LongSerializer, self.organizationId)
            output.encodeNullableSerializableElement(serialDesc, 3, StringSerializer, self.client)
            output.encodeNullableSerializableElement(serialDesc, 4, LongSerializer, self.clientId)
            output.encodeNullableSerializableElement(serialDesc, 5, StringSerializer, self.subjectId)
            output.encodeNullableSerializableElement(serialDesc, 6, PaymentMethodSerializer, self.paymentMethod)
            output.encodeNullableSerializableElement(serialDesc, 7, StringSerializer, self.paymentProviderName)
            output.encodeNullableSerializableElement(serialDesc, 8, BooleanSerializer, self.sendEmail)
            output.encodeNullableSerializableElement(serialDesc, 9, BooleanSerializer, self.isAuthenticated)
            output.encodeNullableSerializableElement(serialDesc, 10, TransactionType, self.transactionType)
        }
    }

    @Keep
    public object ConfirmProviderRequestSerializer : GeneratedSerializer<ConfirmProviderRequest> {
        /**
         * The element count of 11 matches the eleven bits that checkFields tests, and checkFields
         * hands this same descriptor to SdkUtils.throwMissingField.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.belteria.payment.api.API.Customer.ConfirmProvider.Request", ConfirmProviderRequestSerializer, 11).apply {
            // Each element is added with false for optional, so none may be left out, and the
            // order of these calls fixes the index that writeSelf and deserialize use.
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
        }

        /**
         * beginStructure and endStructure must bracket writeSelf so the format can open and close
         * the object around the elements.
         */
        override fun serialize(encoder: Encoder, value: ConfirmProviderRequest ) {
            val output = encoder.beginStructure(descriptor)
            ConfirmProviderRequest.writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }

        /**
         * Loops until the decoder reports the end, filling locals that start as null and OR-ing
         * one bit per index into seenItems. The constructor then checks all the bits before the
         * object exists.
         */
        override fun deserialize(decoder: Decoder): ConfirmProviderRequest {
            val input = decoder.beginStructure(descriptor)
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
            var i = 0
            // Bit n marks element n; for example, an input carrying only providerName and client
            // ends with 0x1 or 0x8 = 9.
            var seenItems = 0
            l@ while (true) {
                i = input.decodeElementIndex(descriptor)
                when (i) {
                    -1 -> {
                        // -1 means the decoder has no more elements, so the labeled loop ends
                        // here.
                        break@l
                    }
                    0 -> {
                        providerName = input.decodeStringElement(descriptor, 0)
                        seenItems = seenItems or 0x1
                    }
                    1 -> {
                        // The current value goes in as the previous value. OR-ing the same bit
                        // again is harmless, so an element that appears twice keeps its bit set
                        // and takes the value from this call.
                        organization = input.decodeNullableSerializableElement(
                            descriptor,
                            1,
                            StringSerializer,
                            organization
                        )
                        seenItems =
                            seenItems or 0x2
                    }
                    2 -> {
                        organizationId = input.decodeNullableSerializableElement(
                            descriptor,
                            2,
                            LongSerializer,
                            organizationId
                        )
                        seenItems =
                            seenItems or 0x4
                    }
                    3 -> {
                        client = input.decodeNullableSerializableElement(descriptor, 3, StringSerializer, client)
                        seenItems =
                            seenItems or 0x8
                    }
                    4 -> {
                        clientId = input.decodeNullableSerializableElement(
                            descriptor,
                            4,
                            LongSerializer,
                            clientId
                        )
                        seenItems =
                            seenItems or 0x10
                    }
                    5 -> {
                        subjectId = input.decodeNullableSerializableElement(
                            descriptor,
                            5,
                            StringSerializer,
                            subjectId
                        )
                        seenItems =
                            seenItems or 0x20
                    }
                    6 -> {
                        paymentMethod = input.decodeNullableSerializableElement(
                            descriptor,
                            6,
                            PaymentMethodSerializer,
                            paymentMethod
                        )
                        seenItems =
                            seenItems or 0x40
                    }
                    7 -> {
                        paymentProviderName = input.decodeNullableSerializableElement(
                            descriptor,
                            7,
                            StringSerializer,
                            paymentProviderName
                        )
                        seenItems =
                            seenItems or 0x80
                    }
                    8 -> {
                        sendEmail = input.decodeNullableSerializableElement(
                            descriptor,
                            8,
                            BooleanSerializer,
                            sendEmail
                        )
                        seenItems =
                            seenItems or 0x100
                    }
                    9 -> {
                        isAuthenticated = input.decodeNullableSerializableElement(
                            descriptor,
                            9,
                            BooleanSerializer,
                            isAuthenticated
                        )
                        seenItems =
                            seenItems or 0x200
                    }
                    10 -> {
                        transactionType = input.decodeNullableSerializableElement(
                            descriptor,
                            10,
                            TransactionType,
                            transactionType
                        )
                        seenItems =
                            seenItems or 0x400
                    }
                    else -> throw UnknownFieldException(i)
                }
            }
            // An index outside 0 to 10 throws UnknownFieldException from the loop before this line
            // is reached.
            input.endStructure(descriptor)
            // Calls the secondary constructor so checkFields sees seenItems. A missing element
            // throws here, while a decoded null for a nullable field is accepted because its bit
            // is still set.
            return ConfirmProviderRequest(seenItems, providerName, organization, organizationId, client, clientId, subjectId, paymentMethod, paymentProviderName, sendEmail, isAuthenticated, transactionType)
        }

        /**
         * The entries follow element index order. providerName is the only one that is not wrapped
         * with nullable, to match its non-null field.
         */
        override fun childSerializers(): Array<KSerializer<*>> =
            arrayOf(StringSerializer, StringSerializer.nullable, LongSerializer.nullable, StringSerializer.nullable, LongSerializer.nullable, StringSerializer.nullable, PaymentMethodSerializer.nullable, StringSerializer.nullable, BooleanSerializer.nullable, BooleanSerializer.nullable, TransactionType.nullable)
    }
}

// All 11 elements are required; fails when one of them was not decoded.
private fun checkFields(seen: Int, providerName: String?): String {
    // 2047 is 0x7FF, the eleven low bits, and masking first ignores any higher bit. With
    // providerName missing, seen is 0x7FE; 0x7FE and 0x7FF = 0x7FE, which differs from 0x7FF, so
    // throwMissingField gets the seen bits, the expected mask and the descriptor. The
    // NullPointerException that follows is reached only if that call returns.
    if (2047 != (seen and 2047)) { SdkUtils.throwMissingField(seen, 2047, ConfirmProviderRequest.Companion.serializer().descriptor); throw NullPointerException() }
    // A caller of the public secondary constructor can set bit 0 and still pass a null
    // providerName. That throws NullPointerException here; otherwise the value is returned as
    // non-null for the primary constructor.
    return providerName ?: throw NullPointerException()
}
