/*
 * Carries optional customer address, payment and payment-agreement details as one kotlinx
 * serializable object, with each part a nested serializable class.
 */
package ticketing.shop

import app.device.Length
import kotlinx.serialization.Serializable

/**
 * Each part defaults to null, so any of them may be absent when decoding.
 */
@Serializable
data class CustomerInfo(
    val address: Address? = null,
    val paymentInfo: PaymentInfo? = null,
    val paymentAgreementInfo: PaymentAgreementInfo? = null,
) {

    /**
     * No field has a default, so decoding fails if any one is missing.
     */
    @Serializable
    data class PaymentInfo(
            val provider: String,
            val status: Int,
            val statusDate: Length,
            val paymentMethod: Int,
            val paymentMethodLabel: String)

    /**
     * Only the two dates are optional here; the credit figures and the active flag must be
     * present.
     */
    @Serializable
    data class PaymentAgreementInfo(
            val payerEmail: String,
            val confirmedOn: Length? = null,
            val validUntil: Length? = null,
            val creditLimit: Double,
            val creditUsed: Double,
            val creditPeriod: Int,
            val active: Boolean)

    /**
     * Every field defaults to null, so an empty object decodes.
     */
    @Serializable
    data class Address(
            val firstName: String? = null,
            val lastName: String? = null,
            val gender: String? = null,
            val streetAddress: String? = null,
            val countryCode: String? = null,
            val postalCode: String? = null,
            val locality: String? = null,
            val email: String? = null,
            val dob: Length? = null
    )

}
