/*
 * Serializable pair whose JSON fields use the snake_case names ticket_id and customer_code.
 */
package de.rendavia.mobileservice.sync.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AnonymousTicketsDto(
    @SerialName("ticket_id") val ticketId: String,
    @SerialName("customer_code") val customerCode: String
)
