/*
 * Declares storage for saved locations: a Flow of the current list, and suspend calls that add
 * locations, remove one or clear all.
 */
package de.rendavia.mticket.fragment.location

import de.rendavia.mticket.model.location.BaseLocation
import kotlinx.coroutines.flow.Flow

interface LocationRepository {
    fun loadBaseLocations(): Flow<List<BaseLocation>>

    suspend fun addLocations(locations: List<BaseLocation>)

    suspend fun removeLocation(location: BaseLocation)

    suspend fun deleteAll()
}
