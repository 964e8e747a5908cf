/*
 * Wires the ticket rendering feature into the outer Dagger graph. It builds a separate
 * TicketRenderingComponent from five outer dependencies, exposes that component as the
 * TicketNavigationComponent and reuses its ShowTicketUseCase. It also contributes the Nop security
 * provider to a map keyed by provider key class.
 */
package de.rendavia.mobility.ticket.ui

import android.content.Context

import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap

import de.rendavia.mobility.core.MainScope
import de.rendavia.mobility.ticket.api.GetSecuredTicketUseCase
import de.rendavia.mobility.ticket.api.GetTicketSecurityProviderUseCase
import de.rendavia.mobility.ticket.api.ShowTicketUseCase
import de.rendavia.mobility.ticket.api.TicketNavigationComponent
import de.rendavia.mobility.ticket.api.TicketSecurityProviderKey
import de.rendavia.mobility.ticket.api.TicketUseCases
import de.rendavia.networktime.TimeProvider

import java.time.ZoneId

@Module
abstract class TicketRendering {

    @Binds
    internal abstract fun showTicketUseCase(ticketRenderingComponent: TicketRenderingComponent): TicketNavigationComponent

    /**
     * Registers NopTicketSecurityProvider under the TicketSecurityProviderKey.Nop class in the
     * multibound GetTicketSecurityProviderUseCase map.
     */
    @IntoMap
    @ClassKey(TicketSecurityProviderKey.Nop::class)
    @Binds
    internal abstract fun nopGetTicketSecurityProviderUseCase(nop: NopTicketSecurityProvider): GetTicketSecurityProviderUseCase

    companion object {

        /**
         * MainScope keeps one component per scope, so the navigation binding and showTicketUseCase
         * below share the same instance and its use case.
         */
        @MainScope
        @Provides
        fun createTicketRenderingComponent(
            context: Context,
            timeProvider: TimeProvider,
            zoneId: ZoneId,
            ticketUseCases: TicketUseCases,
            getSecuredTicketUseCase: GetSecuredTicketUseCase,
        ): TicketRenderingComponent {
            return DaggerTicketRenderingComponent.factory()
                .create(
                    context,
                    timeProvider,
                    zoneId,
                    ticketUseCases,
                    getSecuredTicketUseCase,
                )
        }

        /**
         * Hands out the child component's own ShowTicketUseCase rather than building one here.
         */
        @Provides
        @JvmName("showTicketUseCase\$ticket_ui_release")
        internal fun showTicketUseCase(ticketRenderingComponent: TicketRenderingComponent): ShowTicketUseCase {
            return ticketRenderingComponent.showTicketUseCase
        }
    }
}
