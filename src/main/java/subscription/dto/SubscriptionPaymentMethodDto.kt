/*
 * Serializable payment method entry with an id, a name, a detail text and logo references.
 */
package subscription.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only logoResourceIdentifier is nullable; logoUrl must always be present.
 */
@Serializable
@SerialName("de.rendavia.mobileservice.subsciptions.dto.SubscriptionPaymentMethodDto")
data class SubscriptionPaymentMethodDto(
    val id: String,
    val name: String,
    val detailText: String,
    val logoResourceIdentifier: String?,
    val logoUrl: String
)
