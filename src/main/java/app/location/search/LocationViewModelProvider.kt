/*
 * Dependency provider whose get either builds a LocationViewModel from an inner provider's
 * repository or reads the messages DAO off the database.
 */
package app.location.search

import app.di.DatabaseModule
import de.rendavia.mticket.database.MobileShopRoomDatabase
import w5.d_2

/**
 * Kind 0 builds the view model from a repository provider, kind 1 supplies the messages DAO from the database.
 */
class LocationViewModelProvider : d_2<Any> {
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
                // The inner LocationProvider must be kind 0, which returns a
                // LocationRepositoryImpl; a kind 1 one returns a LocationDao and this cast throws.
                // Each call makes a new view model.
                val locationRepository = (provider as LocationProvider).get() as LocationRepository
                LocationViewModel(locationRepository)
            }
            else -> {
                val database = provider.get() as MobileShopRoomDatabase
                val messagesDao = database.messagesDao()
                I0.g_2.k(messagesDao)
                messagesDao
            }
        }
    }
}
