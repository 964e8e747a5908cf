/*
 * Location repository that turns BaseLocation values into Location2 rows for the DAO and exposes
 * the DAO's list flow as BaseLocation lists.
 */
package app.location.search

import app.location.db.LocationDao
import de.rendavia.mticket.model.location.BaseLocation
import de.rendavia.mticket.model.location.Location2

class LocationRepositoryImpl constructor(private val locationDao: LocationDao) : LocationRepository {
    suspend fun deleteAllLocations() {
        locationDao.deleteAll()
    }

    /**
     * Removes the stored location that has the id of [location].
     */
    override suspend fun saveLocation(location: BaseLocation) {
        locationDao.deleteById(location.id)
    }

    /**
     * Nothing is collected here; the DAO flow is only mapped when the returned MappedLocationFlow
     * is collected.
     */
    override fun getLocationFlow(): MappedLocationFlow {
        return locationDao.getAll().let { location ->
            MappedLocationFlow(
                locations = location,
                locationRepositoryImpl = this@LocationRepositoryImpl
            )
        }
    }

    override suspend fun saveLocations(locations: ArrayList<BaseLocation>) {
        // Copies each field one by one, with timestamp stored as time; an empty list yields an
        // empty insert.
        locationDao.insertAll(locations.map {
            Location2(
                lat = it.lat,
                lon = it.lon,
                type = it.type,
                time = it.timestamp,
                id = it.id,
                name = it.name,
                region = it.region,
                completeName = it.completeName
            )
        })
    }
}
