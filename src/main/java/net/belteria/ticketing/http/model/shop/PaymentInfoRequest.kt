/*
 * Describes the JSON body of a payment-info response so kotlinx.serialization can decode it into
 * typed objects. Each property maps a PascalCase JSON key through @SerialName, and the nested
 * classes follow the JSON nesting: Response holds an address, a list of per-provider results and a
 * payment agreement. Properties with a default may be left out of the JSON, but under default Json
 * settings those without one are required, and a missing key fails the whole decode. Date fields
 * are decoded by ISO8601DateTimeSerializer instead of a built-in serializer.
 */
package net.belteria.ticketing.http.model.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

/**
 * Has no state or behaviour of its own and only groups the Response model under one name.
 */
class PaymentInfoRequest {
    /**
     * Every field defaults to null, so an empty object {} decodes to a Response with nothing set.
     * The error field overrides the IResponse member, so callers can check failures the same way
     * for each response type.
     */
    @Serializable
    data class Response (
        @SerialName("Address")
        val address: Address? = null,
        @SerialName("AllCustomerResults")
        val allCustomerResults: List<PaymentInfo>? = null,
        @SerialName("PaymentAgreementInfo")
        val paymentAgreementInfo: PaymentAgreementInfo? = null,
        @SerialName("Error")
        override val error: ResponseError? = null
    ) : IResponse {

        /**
         * Every field is an optional string except dob, which ISO8601DateTimeSerializer decodes
         * and which stays null when the key is absent.
         */
        @Serializable
        data class Address (
            @SerialName("FirstName")
            val firstName: String? = null,
            @SerialName("LastName")
            val lastName: String? = null,
            @SerialName("Gender")
            val gender: String? = null,
            @SerialName("StreetAddress")
            val streetAddress: String? = null,
            @SerialName("CountryCode")
            val countryCode: String? = null,
            @SerialName("PostalCode")
            val postalCode: String? = null,
            @SerialName("Locality")
            val locality: String? = null,
            @SerialName("Dob")
            @Serializable(ISO8601DateTimeSerializer::class)
            val dob: DateTime? = null,
            @SerialName("Email")
            val email: String? = null
        )

        /**
         * confirmedOn and validUntil have no default, so their keys must be present even though
         * the value may be JSON null. The numeric fields default to zero, so a missing CreditLimit
         * decodes the same as a limit of 0.0.
         */
        @Serializable
        data class PaymentAgreementInfo (
            @SerialName("PayerEmail")
            val payerEmail : String = "",

            @Serializable(ISO8601DateTimeSerializer::class)
            @SerialName("ConfirmedOn")
            val confirmedOn : DateTime?,
            @Serializable(ISO8601DateTimeSerializer::class)
            @SerialName("ValidUntil")
            val validUntil : DateTime?,
            @SerialName("CreditLimit")
            val creditLimit : Double = 0.0,
            @SerialName("CreditUsed")
            val creditUsed : Double = 0.0,
            @SerialName("CreditPeriod")
            val creditPeriod : Int = 0,
            @SerialName("Active")
            val active : Boolean = false
        )

        /**
         * Holds one entry per payment provider. All three keys are required, and only
         * customerResult may be an explicit null.
         */
        @Serializable
        data class PaymentInfo(
            @SerialName("PaymentProvider")
            val paymentProvider: String,
            @SerialName("Active")
            val active: Boolean,
            @SerialName("CustomerResult")
            val customerResult: CustomerResult?
        ) {
            // status, statusDate, balance and paymentMethod are required. The label, customer id
            // and pairing key default to "" and paymethods defaults to an empty list.
            @Serializable
            data class CustomerResult(
                @SerialName("Status")
                val status: Int,
                @Serializable(ISO8601DateTimeSerializer::class)
                @SerialName("StatusDate")
                val statusDate: DateTime,
                @SerialName("Balance")
                val balance: Double,
                @SerialName("PaymentMethod")
                val paymentMethod: Int,
                @SerialName("PaymentMethodLabel")
                val paymentMethodLabel: String = "",
                @SerialName("CustomerId")
                val customerId: String = "",
                @SerialName("PairingKey")
                val pairingKey: String = "",
                @SerialName("Paymethods")
                val paymethods : List<Paymethod> = emptyList()
            )
            // The Kotlin property paymentMethodId reads the JSON key PaymethodId. Every field is
            // required, so a paymethod with any key missing fails decoding of the whole response.
            @Serializable
            data class Paymethod(
                @SerialName("PaymethodId")
                val paymentMethodId: String,
                @SerialName("IsSettlement")
                val isSettlement: Boolean,
                @SerialName("IsFavorite")
                val isFavorite: Boolean,
                @SerialName("PaymethodLabel")
                val paymethodLabel: String,
                @SerialName("Status")
                val status: Int,
                @SerialName("PaymentMethod")
                val paymentMethod: Int,
            )
        }
    }
}
