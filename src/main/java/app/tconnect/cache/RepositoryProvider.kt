/*
 * Serves two dependencies behind one Provider type, chosen by constructor: the DAO form yields a
 * ServerRepository, the two-argument form yields the database's topSellerDao. Every get call asks
 * the wrapped provider again, and the unchecked casts fail only when get runs.
 */
package app.tconnect.cache

import app.db.TConnectServerDao
import de.rendavia.mticket.database.MobileShopRoomDatabase
import javax.inject.Provider
import database.provider.DependencyProvider

@Suppress("unchecked_cast")
class RepositoryProvider private constructor(
    private val kind: Int,
    private val provider: Provider<*>,
) : Provider<Any> {
    constructor(provider: Provider<TConnectServerDao>) : this(0, provider)
    constructor(
        depProvider: DependencyProvider,
        provider: Provider<MobileShopRoomDatabase>
    ) : this(1, provider)

    // kind 0 builds the server repository, any other kind the DAO taken from the database
    override fun get(): Any = when (kind) {
        0 -> ServerRepository((provider as Provider<TConnectServerDao>).get())
        else -> (provider as Provider<MobileShopRoomDatabase>).get().topSellerDao
    }
}
