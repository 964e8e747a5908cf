package database.provider

import de.rendavia.mticket.database.MobileShopRoomDatabase

/** Supplies the log message DAO of the Room database. */
class LogMessageDaoProvider(
    dependencyProvider: DependencyProvider,
    private val databaseProvider: Cb.a_2<MobileShopRoomDatabase>,
) : w5.d_2<Any?> {
    /**
     * Each call asks the database provider again and keeps no copy here, so the DAO's lifetime
     * follows that provider's get(). The return is never null.
     */
    override fun get(): Any {
        val dao = databaseProvider.get().getLogMessageDao()
        I0.g_2.k(dao)
        return dao
    }
}
