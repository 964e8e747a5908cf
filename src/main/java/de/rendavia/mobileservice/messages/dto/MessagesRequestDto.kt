/*
 * Serializable request body whose only field, htaccess, defaults to null when omitted.
 */
package de.rendavia.mobileservice.messages.dto

import kotlinx.serialization.Serializable

@Serializable
data class MessagesRequestDto(
    val htaccess: String? = null,
)
