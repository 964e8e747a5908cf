/*
 * Sealed marker type: its implementations must share this module and package, allowing exhaustive
 * when checks.
 */
package de.rendavia.mobility.ticket.api

sealed interface TicketHeader
