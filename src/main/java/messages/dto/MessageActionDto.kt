package messages.dto

import kotlinx.serialization.Serializable

/**
 * Akcia spravy
 */
@Serializable
data class MessageActionDto(
    val type: String,
    val title: String,
    val link: String?,
)
