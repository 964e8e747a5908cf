/*
 * Builds a new MelridexProviderFactory on every get() call from the injected context and clock
 * source, an IO-dispatcher coroutine scope, and an environment picked from the active backend;
 * nothing is cached.
 */
package app.melridex

import app.coroutines.CoroutineScopeFactory
import app.coroutines.DispatcherProvider
import app.inject.ContextProvider
import app.inject.Provider
import ticket.element.Environment2
import ticket.security.mobileplus.MelridexProviderFactory
import timesync.ClockSource

import android.content.Context

import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.common.DelegatingProvider

class MelridexAccessorFactory(
    private val contextProvider: ContextProvider, private val settingsProvider: DelegatingProvider
) : Provider {

    override fun get(): Any {
        // Both casts throw ClassCastException if either provider returns a different type.
        val context = contextProvider.get() as Context
        val clockSource = settingsProvider.get() as ClockSource
        return MelridexProviderFactory(
            CoroutineScopeFactory.create(DispatcherProvider.getIo()),
            context, clockSource, if (BackendRegistry.requireActiveBackend().isProduction) {
                Environment2.PRODUCTION
            } else {
                Environment2.TESTING
            }
        )
    }
}
