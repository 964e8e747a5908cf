/*
 * Wires the ticket rendering library into the Dagger graph. It binds MobileShopTicketUseCases as
 * TicketUseCases and adds the no-op security provider to a map keyed by provider key class. It
 * also builds the rendering component from the context, the time provider, the active backend's
 * time zone, the use cases and the multiplexing security provider. ShowTicketUseCase is then taken
 * from that component.
 */
package de.rendavia.mticket.ticket

import android.content.Context
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import de.rendavia.mobility.ticket.api.GetTicketSecurityProviderUseCase
import de.rendavia.mobility.ticket.api.ShowTicketUseCase
import de.rendavia.mobility.ticket.api.TicketSecurityProviderKey
import de.rendavia.mobility.ticket.api.TicketUseCases
import de.rendavia.mobility.ticket.ui.NopTicketSecurityProvider
import de.rendavia.mobility.ticket.ui.TicketRendering
import de.rendavia.mobility.ticket.ui.TicketRenderingComponent
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.melridex.SecureTicketingFeatureMelridexModule
import de.rendavia.networktime.TimeProvider
import java.time.ZoneId

/**
 * The included melridex module supplies the ticket security providers beyond the no-op one bound
 * here.
 */
@Module(includes = [SecureTicketingFeatureMelridexModule::class])
internal interface MobilityTicketModule {

    @Binds
    fun ticketUseCases(implementation: MobileShopTicketUseCases): TicketUseCases

    /**
     * The Nop class key matches the TicketSecurityProviderKey.Nop that MobileShopTicketUseCases
     * selects when ticket security is disabled.
     */
    @Binds
    @ClassKey(TicketSecurityProviderKey.Nop::class)
    @IntoMap
    fun nopGetTicketSecurityProviderUseCase(
        implementation: NopTicketSecurityProvider,
    ): GetTicketSecurityProviderUseCase

    @Module
    companion object {
        /**
         * This binding is unscoped, so each injection reads the time zone of whichever backend is
         * active at that moment.
         */
        @Provides
        fun zoneId(): ZoneId = BackendManager.getActiveBackend().timeZone.toZoneId()

        @Provides
        fun createTicketRenderingComponent(
            context: Context,
            timeProvider: TimeProvider,
            zoneId: ZoneId,
            ticketUseCases: TicketUseCases,
            multiplexProvider: MultiplexGetTicketSecurityProviderUseCase,
        ): TicketRenderingComponent = TicketRendering.createTicketRenderingComponent(
            context,
            timeProvider,
            zoneId,
            ticketUseCases,
            multiplexProvider,
        )

        /**
         * Also unscoped, so each injection calls createTicketRenderingComponent again and takes
         * the use case from that new component.
         */
        @Provides
        fun showTicketUseCase(ticketRenderingComponent: TicketRenderingComponent): ShowTicketUseCase = ticketRenderingComponent.showTicketUseCase
    }
}
