/*
 * Builds the rows shown for one trip. It loads the trip by database id, fetches that trip's
 * tickets by their ids, and orders them as a title row, then unexpired tickets, then, only when
 * some ticket has expired, a heading and the expired tickets. Expiry is checked against network
 * time, not the device clock.
 */
package de.rendavia.mticket.fragment.trip

import de.rendavia.mticket.common.NetworkTimeUtils
import de.rendavia.mticket.model.ticket.BaseTicketMeta
import de.rendavia.mticket.model.trip.Trip
import de.rendavia.mticket.peer.ticket.TicketMetaRepository
import de.rendavia.mticket.peer.trip.TripRepository
import de.rentero.mobile.android.R
import javax.inject.Inject

class ConnectTripWithTicketMetaUseCaseImpl
@Inject constructor(
        private val tripRepository: TripRepository,
        private val ticketMetaRepository: TicketMetaRepository,
        private val networkTimeUtils: NetworkTimeUtils
) : ConnectTripWithTicketMetaUseCase {

    override suspend fun loadTripWithConnectedTicketMetaData(tripDatabaseId: Long): List<TripTicketListElement> {
        // An unknown id returns an empty list, so the caller gets not even a title row.
        val trip: Trip = tripRepository.loadTripById(tripDatabaseId)
                ?: return emptyList()

        val tickets: List<BaseTicketMeta> = ticketMetaRepository.getTicketsByIds(trip.tickets)

        return transformTripAndBaseTicketMetaToTripTicketList(trip, tickets)
    }

    override fun transformTripAndBaseTicketMetaToTripTicketList(
            trip: Trip,
            tickets: List<BaseTicketMeta>
    ): List<TripTicketListElement> {
        val list: MutableList<TripTicketListElement> = ArrayList()

        // First element is the title of the trip
        list.add(TripTicketListElement.Title(trip.name ?: ""))

        // Reading the time once means both filters test the same instant, so each ticket lands in
        // exactly one group, never both or neither.
        val currentTime = networkTimeUtils.getNetworkTime()
        val validTickets = tickets
                .filter { !it.isExpired(currentTime) }
                .sortedWith(compareValidTickets())

        val invalidTickets = tickets
                .filter { it.isExpired(currentTime) }
                .sortedWith(compareInvalidTickets())

        for (ticketMeta in validTickets) {
            list.add(TripTicketListElement.Ticket(ticketMeta))
        }

        // When invalid elements exist, add them with a headline
        if (invalidTickets.isNotEmpty()) {
            // The heading is added only when at least one ticket has expired, so a trip with only
            // valid tickets shows no empty section.
            list.add(TripTicketListElement.InvalidTitle(R.string.eos_ms_invalidTripSectionTitle))
            for (ticketMeta in invalidTickets) {
                list.add(TripTicketListElement.Ticket(ticketMeta))
            }
        }
        return list
    }

    // Valid tickets are ordered by earliest start first. Ties are broken by end, then by purchase
    // time: two tickets starting together show the one ending sooner first.
    private fun compareValidTickets(): Comparator<BaseTicketMeta> {
        return compareBy({ it.validityBegin }, { it.validityEnd }, { it.purchaseDatetime })
    }

    // Expired tickets are ordered by end first, so the one that expired longest ago appears at the
    // top of the section.
    private fun compareInvalidTickets(): Comparator<BaseTicketMeta> {
        return compareBy({ it.validityEnd }, { it.purchaseDatetime }, { it.validityBegin })
    }
}
