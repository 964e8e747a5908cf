/*
 * A Dagger module that binds ProductRepository to ProductRepositoryImpl and
 * ProductRepositoryWrapper to ProductRepositoryWrapperImpl at injection sites.
 */
package de.rendavia.mticket.buyticket.product

import dagger.Binds
import dagger.Module

@Module
interface ProductModule {
    @Binds
    fun productRepository(productRepository: ProductRepositoryImpl): ProductRepository

    @Binds
    fun productRepositoryWrapper(wrapperImpl: ProductRepositoryWrapperImpl): ProductRepositoryWrapper
}
