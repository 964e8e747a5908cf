/*
 * Serializable product entry with an image URL, a name and a nested SubscriptionPriceDto for its
 * price.
 */
package subscription.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName fixes the serialized type name independently of the Kotlin package.
 */
@Serializable
@SerialName("de.rendavia.mobileservice.subsciptions.dto.SubscriptionProductDto")
data class SubscriptionProductDto(
    val imageUrl: String,
    val name: String,
    val price: SubscriptionPriceDto
)
