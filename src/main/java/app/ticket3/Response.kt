/*
 * Declares the kotlinx.serialization model for a JSON response whose keys are PascalCase, mapped
 * to camelCase properties through @SerialName. The top-level Response holds three optional data
 * sections and an optional ResponseError, all decoded together from one object. Date-time keys go
 * through Iso8601DateTimeSerializer into Length values. The nested classes differ in which keys
 * are required and which fall back to defaults.
 */
package app.ticket3

import app.backend2.ResponseError
import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each of the four properties defaults to null, so a payload carrying only "Error", or no known
 * keys at all, still decodes. Callers must null-check every section.
 */
@Serializable
data class Response(
    @SerialName("Address")
    val address: Address? = null,
    @SerialName("AllCustomerResults")
    val allCustomerResults: List<PaymentInfo>? = null,
    @SerialName("PaymentAgreementInfo")
    val paymentAgreementInfo: PaymentAgreementInfo? = null,
    @SerialName("Error")
    val error: ResponseError? = null,
) {
    /**
     * Every field is nullable and defaults to null, so any subset of these keys decodes without
     * error.
     */
    @Serializable
    data class Address(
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
        @Serializable(with = Iso8601DateTimeSerializer::class)
        val dob: Length? = null,
        @SerialName("Email")
        val email: String? = null
    )

    /**
     * With the default Json configuration, "ConfirmedOn" and "ValidUntil" must be present, though
     * they may be null, because they have no default. The other keys fall back to "", 0.0, 0 or
     * false when absent.
     */
    @Serializable
    data class PaymentAgreementInfo(
        @SerialName("PayerEmail")
        val payerEmail: String = "",
        @SerialName("ConfirmedOn")
        @Serializable(with = Iso8601DateTimeSerializer::class)
        val confirmedOn: Length?,
        @SerialName("ValidUntil")
        @Serializable(with = Iso8601DateTimeSerializer::class)
        val validUntil: Length?,
        @SerialName("CreditLimit")
        val creditLimit: Double = 0.0,
        @SerialName("CreditUsed")
        val creditUsed: Double = 0.0,
        @SerialName("CreditPeriod")
        val creditPeriod: Int = 0,
        @SerialName("Active")
        val active: Boolean = false
    )

    /**
     * "PaymentProvider", "Active" and "CustomerResult" have no defaults, so all three keys are
     * required. "CustomerResult" may hold null.
     */
    @Serializable
    data class PaymentInfo(
        @SerialName("PaymentProvider")
        val paymentProvider: String,
        @SerialName("Active")
        val active: Boolean,
        @SerialName("CustomerResult")
        val customerResult: CustomerResult?,
    ) {
        // "Status", "StatusDate", "Balance" and "PaymentMethod" are required, and an explicit null
        // for "StatusDate" fails decoding. The label, id and key default to "" and the paymethods
        // list to empty.
        @Serializable
        data class CustomerResult(
            @SerialName("Status")
            val status: Int,
            @SerialName("StatusDate")
            @Serializable(with = Iso8601DateTimeSerializer::class)
            val statusDate: Length,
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
            val paymethods: List<Paymethod> = emptyList()
        )

        // All six keys are required. The property paymentMethodId reads the key "PaymethodId",
        // which differs in spelling from the "PaymentMethod" key.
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
            val paymentMethod: Int
        )
    }
}
