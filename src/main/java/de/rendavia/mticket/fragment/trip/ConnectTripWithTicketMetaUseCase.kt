package de.rendavia.mticket.fragment.trip

import de.rendavia.mticket.model.ticket.BaseTicketMeta
import de.rendavia.mticket.model.trip.Trip

/**
 * A use case to connect a trip inside an SQL database to all ticket that are associated with this trip.
 */
interface ConnectTripWithTicketMetaUseCase {
    /**
     * Load a list of model objects into the UI presentation models.
     * @param tripDatabaseId the id in the Trip SQL table.
     * @return the list of views
     */
    suspend fun loadTripWithConnectedTicketMetaData(tripDatabaseId: Long): List<TripTicketListElement>

    /**
     * Transform a trip and all associated tickets into the classes to be presented within the trip list.
     * @return a list of all trip elements to be displayed by the adapter.
     * The first element is the trip title.
     */
    fun transformTripAndBaseTicketMetaToTripTicketList(
            trip: Trip,
            tickets: List<BaseTicketMeta>
    ): List<TripTicketListElement>
}
