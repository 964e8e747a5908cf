package database.provider

import de.rendavia.mticket.database.MobileShopRoomDatabase

/** Supplies the credit DAO of the Room database. */
class CreditDaoProvider(
    dependencyProvider: DependencyProvider,
    private val databaseProvider: Cb.a_2<MobileShopRoomDatabase>,
) : w5.d_2<Any?> {
    /**
     * Each call asks the database provider again and caches nothing here, so the DAO's lifetime
     * follows that provider's get(). The return is non-null.
     */
    override fun get(): Any {
        val dao = databaseProvider.get().getCreditDao()
        I0.g_2.k(dao)
        return dao
    }
}
