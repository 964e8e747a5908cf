/*
 * A Dagger module that satisfies ProductPresetRepository requests with
 * ProductPresetRepositoryImpl.
 */
package de.rendavia.mticket.buyticket.product

import dagger.Binds
import dagger.Module

@Module
interface ProductPresetModule {

    @Binds
    fun productPresetRepository(
        productPresetRepository: ProductPresetRepositoryImpl,
    ): ProductPresetRepository
}
