/*
 * Dependency provider whose get either wraps a DAO from an inner provider in a new
 * LocationRepositoryImpl or reads the location DAO off the database.
 */
package app.location.search

import app.di.DatabaseModule
import app.location.db.LocationDao
import de.rendavia.mticket.database.MobileShopRoomDatabase
import w5.d_2

/**
 * Kind 0 builds the repository from a DAO provider, kind 1 supplies the DAO from the database.
 */
class LocationProvider : d_2<Any> {
    @JvmField
    val kind: Int
    private val provider: Cb.a_2<*>

    constructor(provider: LocationProvider) {
        kind = 0
        this.provider = provider
    }

    constructor(module: DatabaseModule, provider: Cb.a_2<*>) {
        kind = 1
        this.provider = provider
    }

    override fun get(): Any {
        return when (kind) {
            0 -> {
                // Expects the inner provider to return a LocationDao, as a kind 1 provider does;
                // each call builds a fresh repository.
                val locationDao = (provider as LocationProvider).get() as LocationDao
                LocationRepositoryImpl(locationDao)
            }
            else -> {
                val database = provider.get() as MobileShopRoomDatabase
                val locationDao = database.locationDao()
                I0.g_2.k(locationDao)
                locationDao
            }
        }
    }
}
