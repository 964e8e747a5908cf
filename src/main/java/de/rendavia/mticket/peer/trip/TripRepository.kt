/*
 * Contract for reading and writing trips as model objects. The expiry queries return streams, and
 * the other calls are one-shot suspend functions.
 */
package de.rendavia.mticket.peer.trip

import de.rendavia.mticket.model.trip.Trip

import kotlinx.coroutines.flow.Flow

interface TripRepository {

    fun getUnexpiredTrips(timeNow: Long): Flow<List<Trip>>

    fun getExpiredTrips(timeNow: Long): Flow<List<Trip>>

    suspend fun getAll(): List<Trip>

    suspend fun loadTripById(databaseId: Long): Trip?

    suspend fun insertAll(list: List<Trip>)

    suspend fun deleteAll()
}
