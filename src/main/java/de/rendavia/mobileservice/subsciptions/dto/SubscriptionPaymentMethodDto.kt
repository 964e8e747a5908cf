package de.rendavia.mobileservice.subsciptions.dto

import kotlinx.serialization.Serializable

/**
 * Data transfer object representing a subscription payment method.
 */
@Serializable
data class SubscriptionPaymentMethodDto(
    val id: String,
    val name: String,
    val detailText: String,
    val logoResourceIdentifier: String?,
    val logoUrl: String,
)
