/*
 * Dagger module that supplies HtaccessRepositoryImpl wherever an HtaccessRepository is injected,
 * such as into HtaccessHeaderUseCaseImpl.
 */
package de.rendavia.mticket.model.manifest

import dagger.Binds
import dagger.Module

@Module
interface HtaccessModule {
    @Binds
    fun repository(repository: HtaccessRepositoryImpl): HtaccessRepository
}
