/*
 * Wires network time into Dagger: NetworkTimeUtils resolves to NetworkTimeUtilsImpl, whose
 * constructor needs the TimeProvider that the companion obtains from a Context.
 */
package de.rendavia.mticket.common

import android.content.Context
import dagger.Binds
import dagger.Module
import dagger.Provides
import de.rendavia.networktime.TimeProvider
import de.rendavia.networktime.TimeProviders

@Module
interface NetworkTimeModule {
    @Binds
    fun networkTime(impl: NetworkTimeUtilsImpl): NetworkTimeUtils

    companion object {
        @Provides
        fun timeProvider(context: Context): TimeProvider = TimeProviders.getInstance(context)
    }
}
