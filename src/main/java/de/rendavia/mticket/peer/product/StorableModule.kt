/*
 * Dagger module that injects StorableProductRepositoryImpl wherever StorableProductRepository is
 * requested.
 */
package de.rendavia.mticket.peer.product

import dagger.Binds
import dagger.Module

@Module
interface StorableModule {

    @Binds
    fun storableRepository(storableRepository: StorableProductRepositoryImpl): StorableProductRepository


}
