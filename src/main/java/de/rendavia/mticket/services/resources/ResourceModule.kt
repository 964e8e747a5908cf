/*
 * Dagger module that makes ResourceRepositoryImpl the ResourceRepository implementation.
 */
package de.rendavia.mticket.services.resources

import dagger.Binds
import dagger.Module

@Module
interface ResourceModule {

    @Binds
    fun resourceRepository(resourceRepository: ResourceRepositoryImpl): ResourceRepository
}
