/*
 * Contract for components that must supply a ShowTicketUseCase to their callers.
 */
package de.rendavia.mobility.ticket.api

interface TicketNavigationComponent {
    val showTicketUseCase: ShowTicketUseCase
}
