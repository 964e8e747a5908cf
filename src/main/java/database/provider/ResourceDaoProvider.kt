/*
 * Dagger factory whose get() fetches the Room database from its provider and returns the resource
 * DAO that database exposes.
 */
package database.provider

import dagger.internal.Factory
import dagger.internal.Preconditions
import de.rendavia.mticket.database.MobileShopRoomDatabase
import javax.inject.Provider

/** Supplies the resource DAO of the Room database. */
class ResourceDaoProvider(
    dependencyProvider: DependencyProvider,
    private val databaseProvider: Provider<MobileShopRoomDatabase>,
) : Factory<Any?> {
    override fun get(): Any {
        val dao = databaseProvider.get().getResourceDao()
        // Throws NullPointerException rather than handing a null DAO to injection sites.
        Preconditions.checkNotNullFromProvides(dao)
        return dao
    }
}
