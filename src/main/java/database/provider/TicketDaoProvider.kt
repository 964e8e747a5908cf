/*
 * Dagger factory that, on each get() call, resolves the Room database through its provider and
 * returns the ticket DAO.
 */
package database.provider

import dagger.internal.Factory
import dagger.internal.Preconditions
import de.rendavia.mticket.database.MobileShopRoomDatabase
import javax.inject.Provider

/** Supplies the ticket DAO of the Room database. */
class TicketDaoProvider(
    dependencyProvider: DependencyProvider,
    private val databaseProvider: Provider<MobileShopRoomDatabase>,
) : Factory<Any?> {
    override fun get(): Any {
        val dao = databaseProvider.get().getTicketDao()
        // Throws NullPointerException if the database supplied null for this DAO.
        Preconditions.checkNotNullFromProvides(dao)
        return dao
    }
}
