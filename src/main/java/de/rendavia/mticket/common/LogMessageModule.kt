/*
 * Lets Dagger inject LogMessageRepositoryImpl wherever LogMessageRepository is requested.
 */
package de.rendavia.mticket.common

import dagger.Binds
import dagger.Module

@Module
interface LogMessageModule {
    @Binds
    fun logMessageRepository(logMessageRepository: LogMessageRepositoryImpl): LogMessageRepository
}
