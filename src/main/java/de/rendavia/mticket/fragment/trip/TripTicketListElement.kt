/*
 * Models each row of a flattened trip list: a text title, a ticket with its metadata, or an
 * InvalidTitle holding a string resource ID.
 */
package de.rendavia.mticket.fragment.trip

import androidx.annotation.StringRes
import de.rendavia.mticket.model.ticket.BaseTicketMeta

sealed class TripTicketListElement {
    data class Title(val title: String) : TripTicketListElement()
    data class Ticket(val baseTicketMeta: BaseTicketMeta) : TripTicketListElement()
    data class InvalidTitle(@StringRes val invalidStringRes : Int) : TripTicketListElement()
}
