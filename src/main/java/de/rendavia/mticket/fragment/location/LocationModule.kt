/*
 * Binds LocationRepositoryImpl as Dagger's implementation of LocationRepository.
 */
package de.rendavia.mticket.fragment.location

import dagger.Binds
import dagger.Module

@Module
interface LocationModule {

    @Binds
    fun locationRepository(locationRepository: LocationRepositoryImpl): LocationRepository
}
