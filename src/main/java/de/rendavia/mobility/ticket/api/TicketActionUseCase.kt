/*
 * Suspending callback that handles one actionId on one ticket.
 */
package de.rendavia.mobility.ticket.api

import android.content.Context

interface TicketActionUseCase {
    suspend fun onTicketAction(context: Context, sourceKey: String, ticketId: String, actionId: String)
}
