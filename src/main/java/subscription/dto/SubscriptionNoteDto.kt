/*
 * Holds one subscription note as a type string and free text, both required when decoding.
 */
package subscription.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.subsciptions.dto.SubscriptionNoteDto")
data class SubscriptionNoteDto(
    val type: String,
    val text: String
)
