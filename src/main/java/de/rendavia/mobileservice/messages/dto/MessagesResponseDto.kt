/*
 * Serializable response wrapping a required list of MessageDto items, with no default.
 */
package de.rendavia.mobileservice.messages.dto

import kotlinx.serialization.Serializable

@Serializable
data class MessagesResponseDto(
    val items: List<MessageDto>,
)
