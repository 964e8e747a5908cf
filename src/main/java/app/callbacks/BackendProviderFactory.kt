/*
 * Dagger factory: each get() call fetches a Context from the injected provider and returns the
 * active backend's getMelridexConfig for that context, typed as Any.
 */
package app.callbacks

import android.content.Context
import dagger.internal.Factory
import de.rendavia.mticket.backend.BackendRegistry
import javax.inject.Provider

internal class BackendProviderFactory(
    contextProvider: dagger.internal.Provider<Context>
) : Factory<Any> {

    private val contextProvider: Provider<Context> = contextProvider

    override fun get(): Any {
        val context = contextProvider.get()
        return BackendRegistry.requireActiveBackend().getMelridexConfig(context)
    }
}
