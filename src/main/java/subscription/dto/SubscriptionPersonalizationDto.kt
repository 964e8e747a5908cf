/*
 * Serializable holder for the first and last name used to personalize a subscription.
 */
package subscription.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.subsciptions.dto.SubscriptionPersonalizationDto")
data class SubscriptionPersonalizationDto(
    val firstName: String,
    val lastName: String
)
