/*
 * A Dagger Factory whose get result depends on which constructor built it. The TripDaoProvider
 * constructor wraps the provided DAO in a new TripRepositoryImpl. The other constructor reads the
 * trip DAO from the provided MobileShopRoomDatabase.
 */
package app.trip2

import dagger.internal.Factory
import dagger.internal.Preconditions
import database.provider.DependencyProvider
import database.provider.TripDaoProvider
import de.rendavia.mticket.database.MobileShopRoomDatabase
import javax.inject.Provider

/**
 * Provides the trip repository (id 0) or the database's DAO (id 1).
 */
class TripRepositoryProvider : Factory<Any> {

    /**
     * Set only by the constructors and never changed; it selects the branch in get.
     */
    val id: Int

    private val provider: Provider<*>

    constructor(provider: TripDaoProvider) {
        this.id = 0
        this.provider = provider
    }

    constructor(module: DependencyProvider, provider: Provider<*>) {
        this.id = 1
        this.provider = provider
    }

    /**
     * Every call builds a new repository or fetches the DAO again; nothing is cached here.
     */
    public override fun get(): Any {
        return when (id) {
            0 -> TripRepositoryImpl((provider as TripDaoProvider).get() as TripDao)
            else -> {
                val database = provider.get() as MobileShopRoomDatabase
                val dao = database.getTripDao()
                // Throws if the database returns a null DAO, so this branch never returns null.
                Preconditions.checkNotNullFromProvides(dao)
                dao
            }
        }
    }
}
