package de.rendavia.mticket.fragment.ticketuser

import Cb.a_2
import I0.g_2
import android.content.Context
import de.rendavia.mticket.database.MobileShopRoomDatabase
import database.provider.DependencyProvider
import w5.d_2
import w5.e_2

/**
 * Provides either the files directory of the context from [e_2] (type 0) or the DAO of the
 * database from the database provider (type 1), depending on the constructor used.
 */
class ProvidersFactory : d_2<Any> {
    /**
     * 0 selects the files directory, 1 the DAO; fixed by the constructor and never changed.
     */
    @JvmField
    val type: Int
    private val provider: a_2<*>

    constructor(contextProvider: e_2<*>) {
        type = 0
        provider = contextProvider
    }

    /**
     * dependencyProvider is not kept; only databaseProvider is used by get().
     */
    constructor(dependencyProvider: DependencyProvider, databaseProvider: a_2<*>) {
        type = 1
        provider = databaseProvider
    }

    override fun get(): Any {
        when (type) {
            0 -> {
                // Cast is valid only because type 0 is set solely by the constructor that stores
                // an e_2.
                val context = (provider as e_2<*>).get() as Context
                return context.filesDir
            }
            else -> {
                val database = provider.get() as MobileShopRoomDatabase
                val dao = database.ticketSecurityDao()
                g_2.k(dao)
                return dao
            }
        }
    }
}
