/*
 * Dagger factory that resolves the Room database through its provider each time get() runs and
 * returns the ticket user DAO.
 */
package database.provider

import dagger.internal.Factory
import dagger.internal.Preconditions
import de.rendavia.mticket.database.MobileShopRoomDatabase
import javax.inject.Provider

/** Supplies the ticket user DAO of the Room database. */
class TicketUserDaoProvider(
    dependencyProvider: DependencyProvider,
    private val databaseProvider: Provider<MobileShopRoomDatabase>,
) : Factory<Any?> {
    override fun get(): Any {
        val dao = databaseProvider.get().getTicketUserDao()
        // A null DAO raises NullPointerException here, so callers never see null.
        Preconditions.checkNotNullFromProvides(dao)
        return dao
    }
}
