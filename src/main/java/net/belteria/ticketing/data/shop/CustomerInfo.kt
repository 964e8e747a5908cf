/*
 * Holds the shop customer's data as serializable values that can be stored or passed on without
 * the HTTP model. fromPaymentInfoResponse fills the three optional parts from a payment info
 * answer. Each part stays null when the answer lacks it. Timestamps use the ISO 8601 serializer.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer
import net.belteria.ticketing.http.model.shop.PaymentInfoRequest

/**
 * The shop customer's address, active payment and payment agreement, as the payment info
 * request reports them.
 */
@Serializable
data class CustomerInfo(
    val address: Address? = null,
    val paymentInfo: PaymentInfo? = null,
    val paymentAgreementInfo: PaymentAgreementInfo? = null,
) {

    /**
     * The provider comes from the outer customer result, and the other fields come from that
     * result's own payload.
     */
    @Serializable
    data class PaymentInfo(
        val provider: String,
        val status: Int,
        @Serializable(ISO8601DateTimeSerializer::class)
        val statusDate: DateTime,
        val paymentMethod: Int,
        val paymentMethodLabel: String
    )

    @Serializable
    data class PaymentAgreementInfo(
        val payerEmail: String,
        @Serializable(ISO8601DateTimeSerializer::class)
        val confirmedOn: DateTime? = null,
        @Serializable(ISO8601DateTimeSerializer::class)
        val validUntil: DateTime? = null,
        val creditLimit: Double,
        val creditUsed: Double,
        val creditPeriod: Int,
        val active: Boolean
    )

    /**
     * Every field is optional, so a partial address still decodes and builds.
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
        @Serializable(ISO8601DateTimeSerializer::class)
        val dob: DateTime? = null
    )

    /**
     * The empty companion exists so that fromPaymentInfoResponse can be called as
     * CustomerInfo.fromPaymentInfoResponse.
     */
    companion object
}

/**
 * The payment info answer as customer info: the payment is the active provider's result (none
 * when no provider is active or it has no result).
 */
fun CustomerInfo.Companion.fromPaymentInfoResponse(response: PaymentInfoRequest.Response): CustomerInfo {
    val address = response.address?.let {
        CustomerInfo.Address(it.firstName, it.lastName, it.gender, it.streetAddress, it.countryCode, it.postalCode, it.locality, it.email, it.dob)
    }
    // Takes the first entry that is active and has a result. Given [inactive with result, active
    // without result, active with result], the third is chosen. A null list, or no matching entry,
    // leaves the payment null.
    val active = response.allCustomerResults?.firstOrNull { it.active && it.customerResult != null }
    val paymentInfo = active?.customerResult?.let {
        CustomerInfo.PaymentInfo(active.paymentProvider, it.status, it.statusDate, it.paymentMethod, it.paymentMethodLabel)
    }
    val agreement = response.paymentAgreementInfo?.let {
        CustomerInfo.PaymentAgreementInfo(it.payerEmail, it.confirmedOn, it.validUntil, it.creditLimit, it.creditUsed, it.creditPeriod, it.active)
    }
    // Address, payment and agreement are null independently of one another.
    return CustomerInfo(address, paymentInfo, agreement)
}
