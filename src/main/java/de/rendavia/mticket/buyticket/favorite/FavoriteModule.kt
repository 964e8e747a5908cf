/*
 * Binds both favorite interfaces to their Impl classes, so Dagger supplies those implementations
 * wherever the interfaces are injected.
 */
package de.rendavia.mticket.buyticket.favorite

import dagger.Binds
import dagger.Module

@Module
interface FavoriteModule {
    @Binds
    fun favoriteRepositoryWrapper(favoritePeerWrapper: FavoriteRepositoryWrapperImpl): FavoriteRepositoryWrapper

    @Binds
    fun favoriteRepository(favoriteRepository: FavoriteRepositoryImpl): FavoriteRepository
}
