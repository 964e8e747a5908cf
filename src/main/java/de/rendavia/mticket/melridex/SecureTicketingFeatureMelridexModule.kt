/*
 * Registers a MobilePlus ticket security provider in a Dagger map under the
 * TicketSecurityProviderKey.MobilePlus class key, built with the app context, a network time
 * source and an environment taken from the active backend.
 */
package de.rendavia.mticket.melridex

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import de.rendavia.mobility.ticket.api.GetTicketSecurityProviderUseCase
import de.rendavia.mobility.ticket.api.TicketSecurityProviderEnvironment
import de.rendavia.mobility.ticket.api.TicketSecurityProviderKey
import de.rendavia.mobility.ticket.security.mobileplus.MobilePlusSecurityProviderStore
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.networktime.TimeProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

@Module
object SecureTicketingFeatureMelridexModule {

    @Provides
    @IntoMap
    @ClassKey(TicketSecurityProviderKey.MobilePlus::class)
    fun mobilePlusSecurityProvider(
        context: Context,
        timeProvider: TimeProvider
    ): GetTicketSecurityProviderUseCase {
        // SupervisorJob stops one failed child coroutine from cancelling the store's other work;
        // each call makes a new scope, and nothing here cancels it.
        val coroutineScope = CoroutineScope(SupervisorJob())
        // The environment is fixed when the store is built: a live backend gives PRODUCTION, and
        // any other backend gives TESTING.
        val environment = if (BackendManager.getActiveBackend().isLiveEnvironment) {
            TicketSecurityProviderEnvironment.PRODUCTION
        } else {
            TicketSecurityProviderEnvironment.TESTING
        }
        return MobilePlusSecurityProviderStore(coroutineScope, context, timeProvider, environment)
    }

}
