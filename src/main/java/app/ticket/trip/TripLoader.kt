/*
 * Suspending contract that loads a trip's display elements by id.
 */
package app.ticket.trip

import java.io.Serializable

internal interface TripLoader {
    suspend fun loadTripWithConnectedTicketMetaData(tripId: Long): Serializable
}
