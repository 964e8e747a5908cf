/*
 * Wraps a list of SubscriptionDto in one serializable object under the subscriptions key.
 */
package subscription.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.subsciptions.dto.SubscriptionListDto")
data class SubscriptionListDto(val subscriptions: List<SubscriptionDto>)
