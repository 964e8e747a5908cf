/*
 * A TicketActionUseCase that ignores every ticket action and returns at once without using its
 * arguments.
 */
package de.rendavia.mobility.ticket.api

import android.content.Context

object NopTicketActionUseCase : TicketActionUseCase {
    override suspend fun onTicketAction(
        context: Context,
        sourceKey: String,
        ticketId: String,
        actionId: String
    ) {
        // no operation
    }
}
