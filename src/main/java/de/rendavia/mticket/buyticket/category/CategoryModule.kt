/*
 * Dagger module that binds the category repository interface to its implementation.
 */
package de.rendavia.mticket.buyticket.category

import dagger.Binds
import dagger.Module

@Module
interface CategoryModule {
    /**
     * Requests for CategoryRepository receive CategoryRepositoryImpl.
     */
    @Binds
    fun categoryRepository(categoryRepository: CategoryRepositoryImpl): CategoryRepository
}
