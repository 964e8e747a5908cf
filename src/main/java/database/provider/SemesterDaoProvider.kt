package database.provider

import de.rendavia.mticket.database.MobileShopRoomDatabase

/** Supplies the semester DAO of the Room database. */
class SemesterDaoProvider(
    dependencyProvider: DependencyProvider,
    private val databaseProvider: Cb.a_2<MobileShopRoomDatabase>,
) : w5.d_2<Any?> {
    /**
     * Each call asks the database provider again and caches nothing here, so the DAO comes from
     * that provider's get(). The return is non-null.
     */
    override fun get(): Any {
        val dao = databaseProvider.get().getSemesterDao()
        I0.g_2.k(dao)
        return dao
    }
}
