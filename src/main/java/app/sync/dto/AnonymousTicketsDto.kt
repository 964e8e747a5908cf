/*
 * Serializable pairing of a ticket id with a customer code, using snake_case JSON keys.
 */
package app.sync.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AnonymousTicketsDto(
    @SerialName("ticket_id")
    val ticketId: String,
    @SerialName("customer_code")
    val customerCode: String,
)
