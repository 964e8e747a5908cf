/*
 * Rows the trip list can show: a title, a ticket with its meta data, or an invalid-data title with
 * a default string resource.
 */
package app.ticket.trip

import androidx.annotation.StringRes
import de.rendavia.mticket.model.ticket.BaseTicketMeta

internal sealed class TripUiState {
    data class Title(val title: String) : TripUiState()
    data class Ticket(val baseTicketMeta: BaseTicketMeta) : TripUiState()
    data class InvalidTitle(@StringRes val invalidStringRes: Int = R.string.unexpected_booking_data) :
        TripUiState()
}
