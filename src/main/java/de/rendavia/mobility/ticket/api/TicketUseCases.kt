/*
 * Groups ticket use cases; the action use case falls back to NopTicketActionUseCase unless
 * overridden.
 */
package de.rendavia.mobility.ticket.api

interface TicketUseCases {

    val getTicketUseCase: GetTicketUseCase
    val ticketActionUseCase: TicketActionUseCase get() = NopTicketActionUseCase
}
