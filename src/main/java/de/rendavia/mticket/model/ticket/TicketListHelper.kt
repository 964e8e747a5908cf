/*
 * Finds the earliest state end before a fallback date across ticket metas, returning the fallback
 * for an empty list.
 */
package de.rendavia.mticket.model.ticket

import android.content.Context

import de.rendavia.mticket.model.ticket.ticketstate.TicketState

import java.util.Date

object TicketListHelper {
    fun getNextStateChangeDate(
        context: Context,
        ticketList: List<BaseTicketMeta>,
        fallback: Date
    ): Date {
        var result = fallback
        for (meta in ticketList) {
            val state: TicketState = meta.getTicketState(context, 0)
            // States without an end are skipped, and the strict comparison keeps the current
            // result on equal dates.
            if (state.hasEnd() && state.getEnd().before(result)) {
                result = state.getEnd()
            }
        }
        return result
    }
}
