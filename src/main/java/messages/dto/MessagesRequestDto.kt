package messages.dto

import kotlinx.serialization.Serializable

/**
 * DTO pre zoznam sprav
 */
@Serializable
data class MessagesRequestDto(
    val htaccess: String? = null,
)
