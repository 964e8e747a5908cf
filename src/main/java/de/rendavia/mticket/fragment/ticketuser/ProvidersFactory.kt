package de.rendavia.mticket.fragment.ticketuser

import android.content.Context
import dagger.internal.Factory
import dagger.internal.Preconditions
import de.rendavia.mticket.database.MobileShopRoomDatabase
import database.provider.DependencyProvider
import javax.inject.Provider

/**
 * Provides either the files directory of the context from [Provider] (type 0) or the DAO of the
 * database from the database provider (type 1), depending on the constructor used.
 */
class ProvidersFactory : Factory<Any> {
    /**
     * 0 selects the files directory, 1 the DAO; fixed by the constructor and never changed.
     */
    @JvmField
    val type: Int
    private val provider: Provider<*>

    constructor(contextProvider: Provider<*>) {
        type = 0
        provider = contextProvider
    }

    /**
     * dependencyProvider is not kept; only databaseProvider is used by get().
     */
    constructor(dependencyProvider: DependencyProvider, databaseProvider: Provider<*>) {
        type = 1
        provider = databaseProvider
    }

    override fun get(): Any {
        when (type) {
            0 -> {
                // Cast is valid only because type 0 is set solely by the constructor that stores
                // a context provider.
                val context = (provider as Provider<*>).get() as Context
                return context.filesDir
            }
            else -> {
                val database = provider.get() as MobileShopRoomDatabase
                val dao = database.ticketSecurityDao()
                Preconditions.checkNotNullFromProvides(dao)
                return dao
            }
        }
    }
}
