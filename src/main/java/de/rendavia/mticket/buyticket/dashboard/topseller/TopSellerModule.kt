/*
 * Binds the top seller repository and wrapper interfaces to their Impl classes, so Dagger injects
 * those classes wherever the interfaces are requested.
 */
package de.rendavia.mticket.buyticket.dashboard.topseller

import dagger.Binds
import dagger.Module

@Module
interface TopSellerModule {

    @Binds
    fun topSellerRepository(topSellerRepository: TopSellerRepositoryImpl): TopSellerRepository

    @Binds
    fun topSellerWrapper(topSellerWrapper: TopSellerRepositoryWrapperImpl): TopSellerRepositoryWrapper
}
