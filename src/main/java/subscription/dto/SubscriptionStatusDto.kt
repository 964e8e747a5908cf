/*
 * Serializable subscription status with an identifier, a display text and a flag telling whether
 * it can be terminated.
 */
package subscription.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.subsciptions.dto.SubscriptionStatusDto")
data class SubscriptionStatusDto(
    val identifier: String,
    val isTerminable: Boolean,
    val displayText: String
)
