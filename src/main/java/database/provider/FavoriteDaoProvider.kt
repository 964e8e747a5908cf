package database.provider

import de.rendavia.mticket.database.MobileShopRoomDatabase

/** Supplies the favorite DAO of the Room database. */
class FavoriteDaoProvider(
    dependencyProvider: DependencyProvider,
    private val databaseProvider: Cb.a_2<MobileShopRoomDatabase>,
) : w5.d_2<Any?> {
    /**
     * Each call asks the database provider again and stores nothing here, so the DAO comes from
     * that provider's get(). The return is non-null.
     */
    override fun get(): Any {
        val dao = databaseProvider.get().getFavoriteDao()
        I0.g_2.k(dao)
        return dao
    }
}
