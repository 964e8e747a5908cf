/*
 * Binds the qualified coroutine contexts, IoContext to Dispatchers.IO and ComputeContext to
 * Dispatchers.Default, through companion-object providers.
 */
package de.rendavia.mobility.core.coroutines

import dagger.Module
import dagger.Provides
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

@Module
interface DispatchersModule {

    companion object {

        @Provides
        @IoContext
        fun ioContext(): CoroutineContext = Dispatchers.IO

        @Provides
        @ComputeContext
        fun coroutineContext(): CoroutineContext = Dispatchers.Default
    }
}
