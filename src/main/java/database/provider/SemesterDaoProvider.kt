/*
 * Dagger factory whose get() asks the injected provider for the Room database and returns its
 * semester DAO.
 */
package database.provider

import dagger.internal.Factory
import dagger.internal.Preconditions
import de.rendavia.mticket.database.MobileShopRoomDatabase
import javax.inject.Provider

/** Supplies the semester DAO of the Room database. */
class SemesterDaoProvider(
    dependencyProvider: DependencyProvider,
    private val databaseProvider: Provider<MobileShopRoomDatabase>,
) : Factory<Any?> {
    override fun get(): Any {
        val dao = databaseProvider.get().getSemesterDao()
        // A null DAO stops here with NullPointerException instead of being returned.
        Preconditions.checkNotNullFromProvides(dao)
        return dao
    }
}
