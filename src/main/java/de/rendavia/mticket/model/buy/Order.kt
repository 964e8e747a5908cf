/*
 * Builds an Order from an OrderDto and turns each ticket DTO into a Ticket. The result keeps the
 * same map keys as the DTO, so a ticket can be looked up by its DTO key.
 */
package de.rendavia.mticket.model.buy

import de.rendavia.mobileservice.buy.dto.OrderDto
import de.rendavia.mticket.model.ticket.Ticket
import de.rendavia.mticket.model.ticket.Ticket2
import java.time.Instant

data class Order(
    val number: String? = null,
    val customerCode: String? = null,
    val tickets: Map<String, Ticket> = emptyMap(),
) {
    fun hasTickets(): Boolean = tickets.isNotEmpty()

    companion object {
        @JvmStatic
        fun fromDto(dto: OrderDto, now: Instant): Order {
            return Order(
                number = dto.number,
                customerCode = dto.customerCode,
                tickets = dto.tickets.mapValues {
                    // Each Ticket starts empty and apply fills it in. Its parsed meta comes from
                    // Ticket2.create on the raw meta string and the given `now`, and
                    // Ticket.setParsedMeta stores it on this ticket.
                    Ticket().apply {
                        ticketId = it.value.ticketId
                        purchaseId = it.value.purchaseId
                        backendKey = it.value.backendKey
                        Ticket.setParsedMeta(this, Ticket2.create(it.value.meta, now))
                        template = it.value.template
                        aztecContent = it.value.aztecContent
                    }
                },
            )
        }
    }
}
