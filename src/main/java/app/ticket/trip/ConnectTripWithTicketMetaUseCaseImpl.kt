/*
 * Loads a trip by id, refreshes its tickets through the ticket repository and turns them into a
 * flat display list. The list holds the trip name as a header, then unexpired tickets, then, only
 * if any exist, a ResourceItem row followed by expired tickets.
 */
package app.ticket.trip

import app.trip2.TripRepository
import de.rendavia.mticket.common.Clock
import de.rendavia.mticket.peer.ticket.TicketRepository
import java.io.Serializable

internal class ConnectTripWithTicketMetaUseCaseImpl(
    private val tripRepository: TripRepository,
    private val ticketMetaRepository: TicketRepository,
    private val networkTimeUtils: Clock
) : TripLoader {

    override suspend fun loadTripWithConnectedTicketMetaData(tripId: Long): Serializable {
        // When no trip is found for the id, this block is skipped and an empty list is returned.
        tripRepository.loadTripById(tripId)?.let { trip ->
            val tickets = ticketMetaRepository.updateTickets(trip.tickets)

            val displayElements = arrayListOf<DisplayElement>()
            // A missing trip name still produces a header row, with empty text.
            displayElements.add(TextItem(trip.name ?: ""))

            // Read once, so both filters judge expiry against the same instant.
            val currentTime = networkTimeUtils.nanoTime

            // Sorted by validity start, then validity end, then purchase time. For example, two
            // tickets starting together list the one ending sooner first.
            val upcomingTickets = tickets
                // Tickets not yet expired at the current time
                .filter { !it.isExpired(currentTime) }
                .sortedWith(
                    compareBy(
                        { it.validityBeginMillis },
                        { it.validityEndMillis },
                        { it.purchaseDatetimeMillis }
                    )
                )

            // Expired tickets sort by validity end first.
            val pastTickets = tickets
                .filter { it.isExpired(currentTime) }
                .sortedWith(
                    compareBy(
                        { it.validityEndMillis },
                        { it.purchaseDatetimeMillis },
                        { it.validityBeginMillis }
                    )
                )

            displayElements.addAll(upcomingTickets.map { TicketItem(it) })

            // The ResourceItem row is only added when it has expired tickets to precede.
            if (pastTickets.isNotEmpty()) {
                displayElements.add(ResourceItem())
                displayElements.addAll(pastTickets.map { TicketItem(it) })
            }

            return displayElements
        }

        return listOf<DisplayElement>() as Serializable
    }
}
