/*
 * Serializable response that holds the returned messages in one required items list.
 */
package messages.dto

import kotlinx.serialization.Serializable

/**
 * Items has no default, so decoding JSON without it fails.
 */
@Serializable
data class MessagesResponseDto(
    val items: List<MessageDto>,
)
