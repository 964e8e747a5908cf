/*
 * Implements the location repository on top of a DAO and converts between stored Location2 rows
 * and BaseLocation models in both directions. Reads return a Flow that emits a newly mapped list
 * each time the DAO flow emits. Writes convert the models first and then call the DAO.
 */
package de.rendavia.mticket.fragment.location

import app.location.db.LocationDao
import de.rendavia.mticket.model.location.BaseLocation
import de.rendavia.mticket.model.location.Location2
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class LocationRepositoryImpl @Inject constructor(
    private val locationDao: LocationDao
) : LocationRepository {

    override fun loadBaseLocations(): Flow<List<BaseLocation>> {
        // The outer map is the Flow operator and the inner one is the list map, so each DAO
        // emission is converted row by row.
        return locationDao.getAll().map { entities -> entities.map(::toModel) }
    }

    override suspend fun addLocations(locations: List<BaseLocation>) {
        locationDao.insertAll(ArrayList(locations.map(::toEntity)))
    }

    override suspend fun removeLocation(location: BaseLocation) {
        // Deletion uses the id alone, so a location with the same id but different other fields
        // still removes the stored row.
        locationDao.deleteById(location.id)
    }

    override suspend fun deleteAll() {
        locationDao.deleteAll()
    }

    /**
     * Converts field by field; the timestamp is stored as time.
     */
    private fun toEntity(location: BaseLocation) = Location2(
        id = location.id,
        type = location.type,
        name = location.name,
        region = location.region,
        completeName = location.completeName,
        lat = location.lat,
        lon = location.lon,
        time = location.timestamp
    )

    /**
     * Arguments are positional, in the BaseLocation constructor order (lat, lon, type, timestamp, id, ...).
     */
    private fun toModel(entity: Location2) = BaseLocation(
        entity.lat,
        entity.lon,
        entity.type,
        entity.time,
        entity.id,
        entity.name,
        entity.region,
        entity.completeName
    )
}
