/*
 * Dagger module binding the storage repository and wrapper interfaces to their Impl classes, so
 * injection of either interface supplies the implementation.
 */
package de.rendavia.mticket.peer.storage

import dagger.Binds
import dagger.Module

@Module
internal interface StorageModule {

    @Binds
    fun storageRepository(storageRepository: StorageRepositoryImpl): StorageRepository

    @Binds
    fun storageRepositoryWrapper(wrapper: StorageRepositoryWrapperImpl): StorageRepositoryWrapper

}
