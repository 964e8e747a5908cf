package de.rendavia.mticket.model.buy

import de.rendavia.mobileservice.buy.dto.OrderDto
import de.rendavia.mticket.model.ticket.BaseTicket
import java.time.Instant

/**
 * Every field has a default, so an empty order has no number, no customer code and no tickets.
 */
data class Order(
    val number: String? = null,
    val customerCode: String? = null,
    val tickets: Map<String, BaseTicket> = emptyMap(),
) {
    fun hasTickets(): Boolean = tickets.isNotEmpty()

    companion object {
        @JvmStatic
        fun fromDto(dto: OrderDto, now: Instant): Order {
            return Order(
                number = dto.number,
                customerCode = dto.customerCode,
                tickets = dto.tickets.mapValues {
                    BaseTicket.fromDto(it.value, now)
                },
            )
        }
    }
}
