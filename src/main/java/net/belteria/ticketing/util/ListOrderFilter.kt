/*
 * Filters orders by the ticket types, date bounds and time buckets requested in a list-orders
 * payload. An order is kept when the CiBo filter matches its product type, or when any of its
 * tickets passes the per-ticket check. A ticket passes only if some ticket filter matches its
 * type, its dates fit the from/to bounds, and some time filter also holds; credit quotas feed both
 * checks through the small private helpers.
 */
package net.belteria.ticketing.util

import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601Formatter
import net.belteria.ticketing.data.shop.OrderResult
import net.belteria.ticketing.data.shop.OrderResultTicket
import net.belteria.ticketing.data.shop.OrderResultTicketDetail
import net.belteria.ticketing.data.shop.TicketType
import net.belteria.ticketing.http.model.shop.ListOrdersV2Request
import net.belteria.ticketing.http.model.shop.TicketFilter
import net.belteria.ticketing.http.model.shop.TimeFilter

internal fun ListOrdersV2Request.Payload.filter(
    orders: List<OrderResult>,
    now: DateTime = DateTime()
): List<OrderResult> {
    return orders.filter { order ->
        var shouldKeepOrderOverall = false

        // A CiBo order is kept whole whenever the CiBo bit is set in the mask, so its tickets skip
        // the date and time filters.
        if (TicketFilter.CiBo.isInMask(ticketFilterMask) && order.productType == "CiBo") {
            shouldKeepOrderOverall = true
        } else {
            shouldKeepOrderOverall = order.tickets.any { orderTicket ->
                filterSingleOrderTicket(this, ticket = orderTicket, now = now)
            }
        }

        shouldKeepOrderOverall
    }
}

private fun filterSingleOrderTicket(
    payload: ListOrdersV2Request.Payload,
    ticket: OrderResultTicket,
    now: DateTime
): Boolean {
    // With no ticket filters no ticket can match, so every order that missed the CiBo shortcut is
    // dropped.
    if (payload.ticketFilterValues.isEmpty()) {
        return false
    }

    val isInTicketFilter: Boolean = payload.ticketFilterValues.any { ticketFilterValue ->
        val ticketType = ticket.ticketType
        val ticketFilterIsMatchingTicketType = when (ticketFilterValue) {
            TicketFilter.Quota -> ticket.isCreditTicket
            TicketFilter.Abo -> ticketType == TicketType.AboTicket ||
                    ticketType == TicketType.AboCanceled
            TicketFilter.Classic -> ticketType == TicketType.Ticket ||
                    ticketType == TicketType.Canceled ||
                    ticketType == TicketType.AboTicket ||
                    ticketType == TicketType.AboCanceled
            TicketFilter.CiBo -> ticketType == TicketType.CiBo ||
                    ticketType == TicketType.NewTrip ||
                    ticketType == TicketType.Refund
        }

        // Apply the from/to filter conditions
        if (ticketFilterIsMatchingTicketType) {
            val ticketStartDate = ISO8601Formatter.parse(ticket.validFrom ?: "")
            // The end date prefers the latest validTo among the details over the ticket's own
            // validTo.
            val ticketEndDate = ISO8601Formatter.parse((ticket.details.getValidTo() ?: ticket.validTo) ?: "")
            // A set bound with a missing ticket date rejects the ticket; for example, with from
            // set, a ticket starting one day before from fails this filter value.
            val from = payload.from
            val to = payload.to
            val isBeforeStartDate = from != null &&
                    (ticketStartDate == null || ticketStartDate < from)
            val isAfterEndDate = to != null &&
                (ticketEndDate == null || ticketEndDate > to)
            if (isBeforeStartDate || isAfterEndDate) {
                return@any false
            }
        } else {
            return@any false
        }

        // An empty time filter list makes this false, so the ticket fails even when its type and
        // dates matched.
        var isInTimeFilter: Boolean = payload.timeFilterValues.any { timeFilterValue ->
            when (timeFilterValue) {
                TimeFilter.Active -> {
                    val ticketStartDate = ISO8601Formatter.parse(ticket.validFrom ?: "")
                    val ticketEndDate = ISO8601Formatter.parse((ticket.details.getValidTo() ?: ticket.validTo) ?: "")
                    val isTicketValid = ticketStartDate != null &&
                            ticketEndDate != null &&
                            ticketStartDate < now &&
                            now < ticketEndDate
                    // Unused credits alone make a ticket active: allowed 10, used 3 passes even
                    // outside its validity window.
                    ticket.getHasUnusedCredits() || isTicketValid
                }
                TimeFilter.Historic -> {
                    // A credit ticket that has not used all its credits is never historic; any
                    // other ticket needs a parsed end date strictly before now.
                    val isUsedUpCreditTicket = ticket.isCreditTicket && !ticket.getHasUsedAllCredits()
                    val ticketEndDate = ISO8601Formatter.parse((ticket.details.getValidTo() ?: ticket.validTo) ?: "")
                    if (isUsedUpCreditTicket || ticketEndDate == null || ticketEndDate >= now) {
                        false
                    } else {
                        true
                    }
                }
                TimeFilter.Future -> {
                    val ticketStartDate = ISO8601Formatter.parse(ticket.validFrom ?: "")
                    val isFutureValidity = ticketStartDate != null && ticketStartDate > now
                    // As with Active, unused credits count as future whatever the start date.
                    ticket.getHasUnusedCredits() || isFutureValidity
                }
            }
        }
        isInTimeFilter
    }
    return isInTicketFilter
}

/**
 * Null quotas count as zero, so only a positive allowed quota marks a credit ticket.
 */
private val OrderResultTicket.isCreditTicket get() = (allowedQuota ?: 0) > 0

private fun OrderResultTicket.getHasUnusedCredits(): Boolean {
    return (allowedQuota ?: 0) > (usedQuota ?: 0)
}

private fun OrderResultTicket.getHasUsedAllCredits(): Boolean {
    val allowed = allowedQuota ?: 0
    val used = usedQuota ?: 0
    // Allowed 5, used 5 gives true; allowed 0, used 0 gives false because the ticket has no
    // credits.
    return allowed > 0 && allowed == used
}

// Latest validTo among the ticket details, or null if none is set
private fun List<OrderResultTicketDetail>?.getValidTo(): String? {
    // The greatest validTo is chosen by string comparison, not by parsed date.
    return this?.mapNotNull { it.validTo }?.maxOrNull()
}
