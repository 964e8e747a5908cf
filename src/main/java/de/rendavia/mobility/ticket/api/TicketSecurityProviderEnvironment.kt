/*
 * Selects between the production and testing setup of a ticket security provider.
 */
package de.rendavia.mobility.ticket.api

enum class TicketSecurityProviderEnvironment {
    PRODUCTION,
    TESTING
}
