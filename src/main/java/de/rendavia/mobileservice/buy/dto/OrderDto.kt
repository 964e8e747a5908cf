/*
 * Order for kotlinx serialization: number, customer code stored under customer_code, and tickets
 * mapped by string key.
 */
package de.rendavia.mobileservice.buy.dto

import de.rendavia.mobileservice.ticket.dto.TicketDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrderDto(
    val number: String,
    @SerialName("customer_code")
    val customerCode: String,
    val tickets: Map<String, TicketDto>
)
