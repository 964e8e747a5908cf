package de.rendavia.mobility.ticket.api

/**
 * Interactor responsible for getting the ticket security provider.
 */
interface GetTicketSecurityProviderUseCase {

    /**
     * Request to get the corresponding [TicketSecurityProvider] based on the [TicketSecurityProviderKey].
     *
     * @param key A [TicketSecurityProviderKey] to get the corresponding [TicketSecurityProvider] instance to be used.
     * @return The requested [TicketSecurityProvider] or `null` if not available.
     */
    suspend fun getTicketSecurityProvider(key: TicketSecurityProviderKey): TicketSecurityProvider?
}
