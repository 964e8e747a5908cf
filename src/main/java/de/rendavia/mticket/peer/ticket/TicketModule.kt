/*
 * Dagger module binding each ticket interface to a concrete class, so any injection point asking
 * for the interface receives that class.
 */
package de.rendavia.mticket.peer.ticket

import dagger.Binds
import dagger.Module

@Module
interface TicketModule {
    @Binds
    abstract fun ticketRepositoryWrapper(wrapper: TicketRepositoryWrapperImpl): TicketRepositoryWrapper

    @Binds
    abstract fun ticketRepository(ticketRepository: TicketMetaRepositoryImpl): TicketRepository

    @Binds
    abstract fun ticketMetaRepositoryWrapper(wrapper: TicketMetaRepositoryWrapperImpl): TicketMetaRepositoryWrapper

    /**
     * TicketMetaRepositoryImpl also backs TicketRepository above.
     */
    @Binds
    abstract fun ticketMetaRepository(ticketRepository: TicketMetaRepositoryImpl): TicketMetaRepository
}
